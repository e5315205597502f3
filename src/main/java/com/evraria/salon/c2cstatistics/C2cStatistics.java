/*
 * Keeps a bounded log of request statistics in LitePal: record upserts by URL inside a
 * TaskExecUtils task, and removeAll drains the table.
 */
package com.evraria.salon.c2cstatistics;

import com.evraria.salonlibrary.util.TaskExecUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

public class C2cStatistics {
    //数据库最多存40条
    public static final int MAX_COUNT = 40;


    private C2cStatistics() {
    }

    //记录c2c数据
    public static void record(final C2cData.Builder builder) {
        TaskExecUtils.executeTask(new TaskExecUtils.Executable() {
            @Override
            public void run() {
                if (builder != null) {
                    C2cData data = builder.build();
                    // updateAll returns how many rows with this url it changed; only when none
                    // matched is a new row saved and the table trimmed, so a repeated URL updates
                    // instead of adding.
                    int count = data.updateAll("url=?", data.getUrl());
                    if (count <= 0) {
                        data.save();
                        limit2MaxCount();
                    }
                }
            }
        });
    }


    //把数据库的记录限制到最(40)
    private static void limit2MaxCount() {
        // Deletes the first row LitePal finds until at most MAX_COUNT remain; with 41 rows, one is
        // removed.
        while (DataSupport.count(C2cData.class) > MAX_COUNT) {
            DataSupport.findFirst(C2cData.class).delete();
        }
    }

    public static List<C2cData> removeAll() {
        // Reads before deleting, so the caller gets back exactly the rows it removed.
        List<C2cData> c2cDatas = DataSupport.findAll(C2cData.class);
        DataSupport.deleteAll(C2cData.class);
        return c2cDatas;
    }
}

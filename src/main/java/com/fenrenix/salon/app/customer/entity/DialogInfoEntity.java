/*
 * Carries the text of a two-button dialog: title, message, a description from the server, both
 * button labels and whether the title is shown.
 */
package com.fenrenix.salon.app.customer.entity;

public class DialogInfoEntity
{
    public String title;   //标题
    public String message;//信息
    public String desc = ""; // 服务器返回信息
    public String leftButton;//左按钮
    public String rightButton;//右按钮
    public boolean showTitle = false; // 是否显示标题 默认不显示

    public DialogInfoEntity()
    {
    }

    public DialogInfoEntity(String title, String message)
    {
        // Delegates with fixed cancel and confirm labels for the left and right buttons.
        this(title,message,"取消","确定");
    }

    public DialogInfoEntity(String title, String message, String leftButton, String rightButton)
    {
        this.title = title;
        this.message = message;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        // Only the five-argument constructor can make the title visible; the others leave
        // showTitle false.
        this.showTitle = false;
    }

    public DialogInfoEntity(String title, String message, String leftButton, String rightButton,boolean showTitle)
    {
        this.title = title;
        this.message = message;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.showTitle = showTitle;
    }
}

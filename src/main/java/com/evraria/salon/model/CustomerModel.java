/*
 * Short customer record whose equality and hash rest on the id when it is non-empty. Otherwise
 * they fall back to the inherited hash and to instance identity.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

public class CustomerModel extends BaseModel {
    public String id;
    public String name;
    public String mobile;
    public String nick;
    public String iconUrl;
    public String icon;
    public int sex;//1 女 2 男

    @Override
    public int hashCode() {
        // Empty ids use the same fallback as equals, which in that case matches only the same
        // instance.
        if (TextUtils.isEmpty(id))
            return super.hashCode();
        else
            return id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CustomerModel)) {
            return false;
        }
        if (o == this) {
            return true;
        }
        
        if (!TextUtils.isEmpty(id))
            return id.equals(((CustomerModel) o).id);
        
        return false;
    }
}

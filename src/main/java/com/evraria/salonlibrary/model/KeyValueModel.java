/*
 * A key/value/img entry whose equals and hashCode use only key, so entries with the same key but a
 * different value or img are equal and collapse into one in a HashSet.
 */
package com.evraria.salonlibrary.model;

public class KeyValueModel extends BaseModel {

    public String key = "";
    public String value = "";
    public String img = "";

    @Override
    public int hashCode() {
        return key==null?super.hashCode():key.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof KeyValueModel)){
            return false;
        }else{
            KeyValueModel model = (KeyValueModel) o;
            // With a null key, equals is true only against the same instance.
            if(key == null){
                return this == model;
            }else{
                return key.equals(model.key);
            }
        }
    }
}

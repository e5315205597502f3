/*
 * Carries invoice text and an image together with a province, city and county tree used for
 * picking an address. Each province holds cities and each city holds counties, and each list is
 * created empty on first access. The three levels are inner classes, so creating one needs an
 * outer instance, which the get…Model factory methods supply. At every level identity comes from
 * that level's id: the hash uses the id when it is non-empty, and equality needs both ids to be
 * non-empty and matching.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class InvoiceCityModel extends BaseModel {

    public String invoiceContent;

    public String invoiceImg;

    private List<InvoiceProvinceModel> provinceList;

    public List<InvoiceProvinceModel> getProvinceList() {
        if (provinceList == null) {
            provinceList = new ArrayList<InvoiceProvinceModel>();
        }
        return provinceList;
    }

    /**
     * Each call returns a new province bound to this object. Callers add it to getProvinceList
     * themselves if it should be kept.
     */
    public InvoiceProvinceModel getInvoiceProvinceModel() {
        return new InvoiceProvinceModel();
    }

    /**
     * Province level. provinceName is private and is exposed only as the picker value returned by
     * getCurrentVale.
     */
    public class InvoiceProvinceModel extends PickModel {

        public String provinceId;

        private String provinceName;

        private List<InvoiceCitysModel> cityList;

        public List<InvoiceCitysModel> getCityList() {
            if (cityList == null) {
                cityList = new ArrayList<InvoiceCitysModel>();
            }
            return cityList;
        }

        @Override
        public String getCurrentVale() {
            return provinceName;
        }

        @Override
        public int hashCode() {
            return TextUtils.isEmpty(provinceId) ? super.hashCode() : provinceId.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof InvoiceProvinceModel)) {
                return false;
            }
            InvoiceProvinceModel city = (InvoiceProvinceModel) o;
            // Two provinces match only when both ids are non-empty and equal, for example "11" and
            // "11". An empty or null id on either side gives false.
            if (!TextUtils.isEmpty(city.provinceId) && !TextUtils.isEmpty(provinceId)) {
                return city.provinceId.equals(provinceId);
            }
            return false;
        }
    }

    public InvoiceCitysModel getInvoiceCitysModel(){
        return new InvoiceCitysModel();
    }
    /**
     * City level, placed under a province's getCityList, with its own list of counties.
     */
    public class InvoiceCitysModel extends PickModel {

        public String cityId;

        private String cityName;

        private List<InvoiceCountyModel> countyList;

        public List<InvoiceCountyModel> getCountyList() {
            if (countyList == null) {
                countyList = new ArrayList<InvoiceCountyModel>();
            }
            return countyList;
        }

        @Override
        public String getCurrentVale() {
            return cityName;
        }

        @Override
        public int hashCode() {
            return TextUtils.isEmpty(cityId) ? super.hashCode() : cityId.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof InvoiceCitysModel)) {
                return false;
            }
            InvoiceCitysModel city = (InvoiceCitysModel) o;
            // Follows the same rule as provinces: both cityIds must be non-empty and equal.
            if (!TextUtils.isEmpty(city.cityId) && !TextUtils.isEmpty(cityId)) {
                return city.cityId.equals(cityId);
            }
            return false;
        }
    }

    public InvoiceCountyModel getInvoiceCountyModel(){
        return new InvoiceCountyModel();
    }
    /**
     * County level, the leaf of the tree. It has no child list, and countyName is the value shown
     * in the picker.
     */
    public class InvoiceCountyModel extends PickModel {

        public String countyId;

        private String countyName;

        @Override
        public String getCurrentVale() {
            return countyName;
        }

        @Override
        public int hashCode() {
            return TextUtils.isEmpty(countyId) ? super.hashCode() : countyId.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof InvoiceCountyModel)) {
                return false;
            }
            InvoiceCountyModel city = (InvoiceCountyModel) o;
            // Both countyIds must be non-empty and equal, otherwise the result is false.
            if (!TextUtils.isEmpty(city.countyId) && !TextUtils.isEmpty(countyId)) {
                return city.countyId.equals(countyId);
            }
            return false;
        }
    }


}

package com.nordaren.vehicle_offroad.model;

/**
 * A district the logged-in user works in; the list is stored with Gson under "districts".
 */
public class District {

    private String districtid;
    private String districtname;

    public String getDistrictid() {
        return districtid;
    }

    public void setDistrictid(String districtid) {
        this.districtid = districtid;
    }

    public String getDistrictname() {
        return districtname;
    }

    public void setDistrictname(String districtname) {
        this.districtname = districtname;
    }
}

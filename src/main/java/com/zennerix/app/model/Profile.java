package com.zennerix.app.model;

import java.io.Serializable;
import java.util.List;

/** The signed-in account as GET /api/me returns it; lat/lng hold the last location fix. */
public class Profile implements Serializable {
    public String openid;
    public String role;
    public String nick;
    public String phone;
    public boolean verified;
    public boolean online;
    public double lat;
    public double lng;
    /** Ids of the major categories the worker is skilled in. */
    public List<Integer> skillCats;
}

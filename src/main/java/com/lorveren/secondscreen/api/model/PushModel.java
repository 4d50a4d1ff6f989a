/*
 * Serializable push data: a project id string read from "vm_project_id" and an int named before.
 */
package com.lorveren.secondscreen.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushModel implements Serializable {

    @SerializedName("vm_project_id")
    public String vmProjectId;

    public int before;
}

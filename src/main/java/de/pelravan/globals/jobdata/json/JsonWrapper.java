/*
 * Base for per-library JSON converters. A subclass fixes its LibID at construction and implements
 * both directions, and getJobData receives an existing job data object alongside the JSON.
 */
package de.pelravan.globals.jobdata.json;

import com.google.gson.JsonObject;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.LibID;

/**
 * Converts the jobs of one LibID to and from JSON.
 */
public abstract class JsonWrapper {

    private LibID libID;

    public JsonWrapper(LibID libID) {
        this.libID = libID;
    }

    public LibID getLibID() {
        return libID;
    }

    public abstract JsonObject getJsonObject(BMXJobData data);

    public abstract BMXJobData getJobData(JsonObject obj, BMXJobData data);
}

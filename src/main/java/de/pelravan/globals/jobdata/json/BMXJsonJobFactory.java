/*
 * Converts job configuration records to and from Gson JSON objects, with one wrapper per job kind
 * held in a static list that the static initializer fills. toJsonObject finds the wrapper whose
 * LibID equals the record's and asks it for a JSON tree. updateJobData reads the "libID" member of
 * incoming JSON, finds the matching wrapper and asks it to build a record. Each tree carries
 * "libID", "name", "parameter" and mostly "comobj", with group address objects written as integer
 * arrays by addObj and read back by getObj. The DALI monitor, logic and SB controller kinds are
 * export-only: their import path prints to standard error and returns null.
 */
package de.pelravan.globals.jobdata.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.pelravan.globals.HexUtils;
import de.pelravan.globals.jobdata.BMXBasicJobData;
import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.LibID;
import de.pelravan.globals.jobdata.jobs.astrotimer.BMXAstroTimerModel;
import de.pelravan.globals.jobdata.jobs.astrotimer.OutputPointInTime;
import de.pelravan.globals.jobdata.jobs.astrotimer.PointInTime;
import de.pelravan.globals.jobdata.jobs.dalimonitor.BMXDaliMonitor;
import de.pelravan.globals.jobdata.jobs.logic.BMXLogicModel;
import de.pelravan.globals.jobdata.jobs.scene.BMXScene;
import de.pelravan.globals.jobdata.jobs.usender.Bfrule;
import de.pelravan.globals.jobdata.jobs.usender.USenderModel;
import de.pelravan.globals.jobdata.jobs.weektimer.BMXWeekTimer;
import de.pelravan.globals.jobdata.jobs.weektimer.WeekTimerEvent;
import de.pelravan.globals.jobdata.jobs.yeartimer.BMXYearTimer;
import de.pelravan.globals.knx.address.EIBAddressObject2;
import de.pelravan.globals.knx.datatype.DataType;
import de.pelravan.json.JsonUtils;

import java.util.ArrayList;

/**
 * All state is static and built once when the class loads, so callers use only the static methods
 * and never create an instance.
 */
public class BMXJsonJobFactory {

    /**
     * Lookups scan this list in insertion order and stop at the first wrapper whose LibID matches,
     * so a duplicate LibID added later would never be reached.
     */
    private static ArrayList<JsonWrapper> jsonWrappers;
    /**
     * Shared by addObj, getObj and the logic wrapper to turn address integer arrays into JSON
     * arrays and back.
     */
    private static Gson                   gson;

    static {
        gson = new Gson();
        jsonWrappers = new ArrayList<JsonWrapper>();
        // Week timer: exports flags, the event list and two address objects, and imports the same
        // shape into a fresh model.
        jsonWrappers.add(new JsonWrapper(BMXJobList.LIBID_WEEKTIMER) {
            @Override
            public JsonObject getJsonObject(BMXJobData data) {
                BMXWeekTimer model = new BMXWeekTimer(data);
                JsonObject ret = new JsonObject();
                // The "type" label is added only for readers of the JSON; jsonToLibId ignores it
                // and matches on main, id and version alone.
                JsonObject lib = BMXJsonJobFactory.libIdToJson(BMXJobList.LIBID_WEEKTIMER);
                lib.addProperty("type", "WEEKTIMER");
                ret.add("libID", lib);
                ret.addProperty("name", model.getName());

                JsonObject parameter = new JsonObject();
                parameter.addProperty("initOnStart", model.isInitOnStart());
                parameter.addProperty("initOnMod", model.isInitOnModification());
                parameter.addProperty("preventOverride", model.isPreventOverride());
                parameter.addProperty("handleTimeLapse", model.isHandleTimeLapse());

                // Each event keeps its day, minute and action integers as they are, in the model's
                // event order.
                JsonArray events = new JsonArray();
                for (WeekTimerEvent evt : model.getEvents()) {
                    JsonObject event = new JsonObject();
                    event.addProperty("day", evt.getDay());
                    event.addProperty("minute", evt.getMinute());
                    event.addProperty("action", evt.getAction());
                    events.add(event);
                }
                parameter.add("events", events);
                ret.add("parameter", parameter);

                JsonObject co = new JsonObject();
                BMXJsonJobFactory.addObj(co, "enable", model.getObjEnable());
                BMXJsonJobFactory.addObj(co, "output", model.getObjOutput());
                ret.add("comobj", co);

                return ret;
            }
            @Override
            public BMXJobData getJobData(JsonObject obj, BMXJobData data) {
                // The record is built from a new model, so the data argument is not read and every
                // field comes from the JSON or from the defaults below.
                BMXWeekTimer model = new BMXWeekTimer();
                model.setName(JsonUtils.getString(obj, "name", ""));

                JsonObject param = obj.getAsJsonObject("parameter");
                model.setInitOnStart(JsonUtils.getBool(param, "initOnStart", false));
                model.setInitOnModification(JsonUtils.getBool(param, "initOnMod", false));
                model.setPreventOverride(JsonUtils.getBool(param, "preventOverride", false));
                model.setHandleTimeLapse(JsonUtils.getBool(param, "handleTimeLapse", false));

                // The "events" array is required: Gson's getAsJsonArray returns null for a missing
                // member, and the size() call would then throw a NullPointerException.
                JsonArray events = param.getAsJsonArray("events");
                for (int i = 0; i < events.size(); i++) {
                    JsonObject evt = events.get(i).getAsJsonObject();
                    // Missing day, minute or action members fall back to 0.
                    model.addEvent(new WeekTimerEvent(JsonUtils.getInt(evt, "day", 0), JsonUtils.getInt(evt, "minute", 0), JsonUtils.getInt(
                            evt, "action", 0)));
                }

                JsonObject co = obj.getAsJsonObject("comobj");
                model.setObjEnable(BMXJsonJobFactory.getObj(co, "enable"));
                model.setObjOutput(BMXJsonJobFactory.getObj(co, "output"));

                return model.getJobData();
            }
        });

        // Year timer: the calendar payload is a byte array carried as one hex string under "data".
        jsonWrappers.add(new JsonWrapper(BMXJobList.LIBID_YEARTIMER) {
            @Override
            public JsonObject getJsonObject(BMXJobData data) {
                BMXYearTimer model = new BMXYearTimer(data);
                JsonObject ret = new JsonObject();
                JsonObject lib = BMXJsonJobFactory.libIdToJson(BMXJobList.LIBID_YEARTIMER);
                lib.addProperty("type", "YEARTIMER");
                ret.add("libID", lib);
                ret.addProperty("name", model.getName());

                JsonObject parameter = new JsonObject();
                parameter.addProperty("initOnStart", model.isInitOnStart());
                parameter.addProperty("binary", model.isBinary());
                parameter.addProperty("preventOverride", model.isPreventOverride());
                parameter.addProperty("handleTimeLapse", model.isHandleTimeLapse());
                // Written with bytesToHex and read back with hexToBytes, so the bytes survive the
                // round trip as text.
                parameter.addProperty("data", HexUtils.bytesToHex(model.getData()));
                ret.add("parameter", parameter);

                JsonObject co = new JsonObject();
                BMXJsonJobFactory.addObj(co, "enable", model.getObjEnable());
                BMXJsonJobFactory.addObj(co, "output", model.getObjOutput());
                ret.add("comobj", co);
                return ret;
            }
            @Override
            public BMXJobData getJobData(JsonObject obj, BMXJobData data) {
                BMXYearTimer model = new BMXYearTimer();
                model.setName(JsonUtils.getString(obj, "name", ""));

                JsonObject param = obj.getAsJsonObject("parameter");
                model.setInitOnStart(JsonUtils.getBool(param, "initOnStart", false));
                // Unlike the other flags, "binary" defaults to true when the member is missing.
                model.setBinary(JsonUtils.getBool(param, "binary", true));
                model.setPreventOverride(JsonUtils.getBool(param, "preventOverride", false));
                model.setHandleTimeLapse(JsonUtils.getBool(param, "handleTimeLapse", false));
                // A missing "data" member yields hexToBytes of the empty-string default.
                model.setData(HexUtils.hexToBytes(JsonUtils.getString(param, "data", "")));

                JsonObject co = obj.getAsJsonObject("comobj");
                model.setObjEnable(BMXJsonJobFactory.getObj(co, "enable"));
                model.setObjOutput(BMXJsonJobFactory.getObj(co, "output"));

                return model.getJobData();
            }
        });

        // Scene: besides parameters and three control address objects, exports a list of outputs,
        // each with its own address object, data type and value.
        jsonWrappers.add(new JsonWrapper(BMXJobList.LIBID_SCENE) {
            @Override
            public JsonObject getJsonObject(BMXJobData data) {
                BMXScene model = new BMXScene(data);
                JsonObject ret = new JsonObject();
                JsonObject lib = BMXJsonJobFactory.libIdToJson(BMXJobList.LIBID_SCENE);
                lib.addProperty("type", "SCENE");
                ret.add("libID", lib);
                ret.addProperty("name", model.getName());

                JsonObject parameter = new JsonObject();
                parameter.addProperty("startValue", model.getStartValue());
                parameter.addProperty("saveValue", model.getSaveValue());
                parameter.addProperty("stoppable", model.isStoppable());
                parameter.addProperty("delay", model.getDelay());
                ret.add("parameter", parameter);

                JsonArray outputs = new JsonArray();
                for (int i = 0; i < model.getOutputCount(); i++) {
                    JsonObject output = new JsonObject();
                    BMXJsonJobFactory.addObj(output, "comobj", model.getOutputGA(i));
                    // The data type travels as its integer type index; the import side turns it
                    // back into a DataType through DataType.getDataType.
                    output.addProperty("datatype", model.getOutputDataType(i).getTypeIndex());
                    double val = model.getOutputValue(i);
                    // JSON has no numeric literal for NaN and Gson by default refuses to write
                    // one, so a NaN value is sent as the string "NaN" while any other value stays
                    // a number.
                    if (Double.isNaN(val)) {
                        output.addProperty("value", "NaN");
                    } else {
                        output.addProperty("value", val);
                    }
                    outputs.add(output);
                }
                ret.add("outputs", outputs);

                JsonObject co = new JsonObject();
                BMXJsonJobFactory.addObj(co, "enable", model.getObjEnable());
                BMXJsonJobFactory.addObj(co, "start", model.getObjStart());
                BMXJsonJobFactory.addObj(co, "save", model.getObjSave());
                ret.add("comobj", co);
                return ret;
            }
            @Override
            public BMXJobData getJobData(JsonObject obj, BMXJobData data) {
                BMXScene model = new BMXScene();
                model.setName(JsonUtils.getString(obj, "name", ""));

                JsonObject param = obj.getAsJsonObject("parameter");
                // startValue, saveValue and delay each default to 1 when missing, stoppable to
                // false.
                model.setStartValue(JsonUtils.getInt(param, "startValue", 1));
                model.setSaveValue(JsonUtils.getInt(param, "saveValue", 1));
                model.setStoppable(JsonUtils.getBool(param, "stoppable", false));
                model.setDelay(JsonUtils.getInt(param, "delay", 1));

                JsonObject co = obj.getAsJsonObject("comobj");
                model.setObjEnable(BMXJsonJobFactory.getObj(co, "enable"));
                model.setObjStart(BMXJsonJobFactory.getObj(co, "start"));
                model.setObjSave(BMXJsonJobFactory.getObj(co, "save"));

                // The "outputs" array is required, as with the week timer events, because size()
                // is called on it directly.
                JsonArray outs = obj.getAsJsonArray("outputs");
                // The output count is taken from the array length, and the loop then fills indexes
                // 0 to size-1 in array order, so an empty array gives a scene without outputs.
                model.setOutputCount(outs.size());
                for (int i = 0; i < outs.size(); i++) {
                    JsonObject out = outs.get(i).getAsJsonObject();
                    model.setOutputGA(i, BMXJsonJobFactory.getObj(out, "comobj"));
                    // A missing "datatype" falls back to the EIS1 type.
                    model.setOutputDataType(i, DataType.getDataType(JsonUtils.getInt(out, "datatype", DataType.DATATYPE_EIS1)));
                    model.setOutputValue(i, JsonUtils.getDouble(out, "value", 0.0));
                }
                return model.getJobData();
            }
        });

        // DALI monitor: export only, covering timing parameters, the output mask, the output
        // titles and nine address objects.
        jsonWrappers.add(new JsonWrapper(BMXJobList.LIBID_DALI_MONITOR) {
            @Override
            public JsonObject getJsonObject(BMXJobData data) {
                BMXDaliMonitor model = new BMXDaliMonitor(data);
                JsonObject ret = new JsonObject();
                JsonObject lib = BMXJsonJobFactory.libIdToJson(BMXJobList.LIBID_DALI_MONITOR);
                lib.addProperty("type", "DALI_MONITOR");
                ret.add("libID", lib);
                ret.addProperty("name", model.getName());

                JsonObject parameter = new JsonObject();
                parameter.addProperty("delayStatusFeedback", model.getDelayStatusFeedback());
                parameter.addProperty("requestInterval", model.getRequestInterval());
                // The output availability value is packed into 8 bytes and sent as hex text rather
                // than as a JSON number.
                parameter.addProperty("outAvailable", HexUtils.bytesToHex(HexUtils.getBytes(Long.valueOf(model.getOutAvailable()), 8)));
                // The titles array becomes a JSON array of strings through a separate Gson
                // instance.
                parameter.add("outTitle", new Gson().toJsonTree(model.getOutTitles(), String[].class));
                ret.add("parameter", parameter);

                JsonObject co = new JsonObject();
                BMXJsonJobFactory.addObj(co, "enable", model.getObjEnable());

                BMXJsonJobFactory.addObj(co, "checkAll", model.getObjStartCheckAll());
                BMXJsonJobFactory.addObj(co, "checkOne", model.getObjStartCheckOne());
                BMXJsonJobFactory.addObj(co, "currentCheckIndex", model.getObjCurrentCheckIndex());
                BMXJsonJobFactory.addObj(co, "responseBallast", model.getObjResponseBallast());
                BMXJsonJobFactory.addObj(co, "responseLamp", model.getObjResponseLamp());
                BMXJsonJobFactory.addObj(co, "stateBallast", model.getObjStateBallast());
                BMXJsonJobFactory.addObj(co, "stateLamp", model.getObjStateLamp());
                BMXJsonJobFactory.addObj(co, "defectOut", model.getObjDefectOut());
                ret.add("comobj", co);

                return ret;
            }
            @Override
            public BMXJobData getJobData(JsonObject obj, BMXJobData data) {
                // Import is refused: the message goes to standard error and null is returned,
                // which updateJobData passes on to its caller.
                System.err.println("Job DaliMonitor is not supported to be changed via servlet.");
                return null;
            }
        });

        // Logic: export only; the inputs are written as an array of address arrays under "comobj".
        jsonWrappers.add(new JsonWrapper(BMXJobList.LIBID_LOGIC) {
            @Override
            public JsonObject getJsonObject(BMXJobData data) {
                BMXLogicModel model = new BMXLogicModel(data);
                JsonObject ret = new JsonObject();
                JsonObject lib = BMXJsonJobFactory.libIdToJson(BMXJobList.LIBID_LOGIC);
                lib.addProperty("type", "LOGIC");
                ret.add("libID", lib);
                ret.addProperty("name", model.getName());

                JsonObject parameter = new JsonObject();
                parameter.addProperty("operation", model.getOperation());
                parameter.addProperty("send", model.getSend());
                parameter.addProperty("filter", model.getFilter());
                ret.add("parameter", parameter);

                JsonObject co = new JsonObject();
                BMXJsonJobFactory.addObj(co, "enable", model.getObjectEnable());
                BMXJsonJobFactory.addObj(co, "output", model.getObjectOutput());
                JsonArray inputs = new JsonArray();
                for (EIBAddressObject2 ao : model.getInputs()) {
                    // A null input slot becomes an empty array instead of being dropped, so the
                    // position of each entry in "inputs" still matches its input slot.
                    inputs.add(BMXJsonJobFactory.gson.toJsonTree(ao == null ? new int[0] : ao.getAddressObjectAsInteger()));
                }
                co.add("inputs", inputs);

                ret.add("comobj", co);
                return ret;
            }
            @Override
            public BMXJobData getJobData(JsonObject obj, BMXJobData data) {
                // Import is refused in the same way as for the DALI monitor.
                System.err.println("Job Logic is not supported to be changed via servlet.");
                return null;
            }
        });

        // SB controller: export only, read straight from the raw record without a model class.
        jsonWrappers.add(new JsonWrapper(BMXJobList.LIBID_SBCONTROLLER) {
            @Override
            public JsonObject getJsonObject(BMXJobData data) {
                JsonObject ret = new JsonObject();
                JsonObject lib = BMXJsonJobFactory.libIdToJson(BMXJobList.LIBID_SBCONTROLLER);
                lib.addProperty("type", "SBCONTROLLER");
                ret.add("libID", lib);
                ret.addProperty("name", data.getName());

                JsonObject parameter = new JsonObject();
                // The instance name is read as 16 bytes starting at offset 3 of the parameter
                // block and trimmed of surrounding whitespace; a block shorter than 19 bytes makes
                // the String constructor throw.
                final int XPL_LEN_INSTANCE_NAME = 16;
                // The String constructor without a charset decodes with the platform default
                // charset.
                String xplName = new String(data.getParam(), 3, XPL_LEN_INSTANCE_NAME).trim();
                parameter.addProperty("xpl_name", xplName);
                ret.add("parameter", parameter);

                JsonObject co = new JsonObject();
                // Each key maps to a fixed address object slot of the record; the slots are not in
                // key order, for example "play_pause" is slot 9 and "volume_abs" is slot 12.
                BMXJsonJobFactory.addObj(co, "enable", data.getEIBAddressObject2(0));
                BMXJsonJobFactory.addObj(co, "play_pause", data.getEIBAddressObject2(9));
                BMXJsonJobFactory.addObj(co, "volume_step", data.getEIBAddressObject2(4));
                BMXJsonJobFactory.addObj(co, "volume_dim", data.getEIBAddressObject2(3));
                BMXJsonJobFactory.addObj(co, "volume_abs", data.getEIBAddressObject2(12));
                BMXJsonJobFactory.addObj(co, "volume_fb", data.getEIBAddressObject2(11));
                BMXJsonJobFactory.addObj(co, "mute", data.getEIBAddressObject2(10));
                BMXJsonJobFactory.addObj(co, "pl_skip", data.getEIBAddressObject2(1));
                BMXJsonJobFactory.addObj(co, "track_skip", data.getEIBAddressObject2(2));
                BMXJsonJobFactory.addObj(co, "info_title", data.getEIBAddressObject2(23));
                BMXJsonJobFactory.addObj(co, "info_album", data.getEIBAddressObject2(24));
                BMXJsonJobFactory.addObj(co, "info_artist", data.getEIBAddressObject2(25));
                BMXJsonJobFactory.addObj(co, "info_playlist", data.getEIBAddressObject2(18));
                BMXJsonJobFactory.addObj(co, "pl_select_0", data.getEIBAddressObject2(19));
                BMXJsonJobFactory.addObj(co, "pl_select_1", data.getEIBAddressObject2(20));
                BMXJsonJobFactory.addObj(co, "pl_select_2", data.getEIBAddressObject2(21));
                BMXJsonJobFactory.addObj(co, "pl_select_3", data.getEIBAddressObject2(22));
                BMXJsonJobFactory.addObj(co, "pl_select_scroll", data.getEIBAddressObject2(5));
                BMXJsonJobFactory.addObj(co, "pl_select_index", data.getEIBAddressObject2(6));

                ret.add("comobj", co);
                return ret;
            }
            @Override
            public BMXJobData getJobData(JsonObject obj, BMXJobData data) {
                // Import is refused in the same way as for the DALI monitor.
                System.err.println("Job SBController is not supported to be changed via servlet.");
                return null;
            }
        });

        // Astro timer: export sends location data and every point in time; import updates only the
        // point-in-time timing fields of the existing record.
        jsonWrappers.add(new JsonWrapper(BMXJobList.LIBID_ASTROTIMER) {
            @Override
            public JsonObject getJsonObject(BMXJobData data) {
                BMXAstroTimerModel model = new BMXAstroTimerModel(data);

                // Marks which points in time are referenced by at least one output on any of its
                // six day selectors, so the export can flag unreferenced points as unused.
                boolean[] pitUsed = new boolean[BMXAstroTimerModel.JOBS_ATIMER_MAX_PIT];
                for (int i = 0; i < model.getOutputCount(); i++) {
                    OutputPointInTime opit = model.getOutput(i);

                    // An inactive selector means that day type has no point in time. Any other
                    // value must lie in 0..7, or the array access throws.
                    if (opit.getPit_weekdays() != BMXAstroTimerModel.JOBS_ATIMER_PIT_SELECT_INACTIVE) {
                        pitUsed[opit.getPit_weekdays()] = true;
                    }
                    if (opit.getPit_saturday() != BMXAstroTimerModel.JOBS_ATIMER_PIT_SELECT_INACTIVE) {
                        pitUsed[opit.getPit_saturday()] = true;
                    }
                    if (opit.getPit_sunday() != BMXAstroTimerModel.JOBS_ATIMER_PIT_SELECT_INACTIVE) {
                        pitUsed[opit.getPit_sunday()] = true;
                    }
                    if (opit.getPit_extra1() != BMXAstroTimerModel.JOBS_ATIMER_PIT_SELECT_INACTIVE) {
                        pitUsed[opit.getPit_extra1()] = true;
                    }
                    if (opit.getPit_extra2() != BMXAstroTimerModel.JOBS_ATIMER_PIT_SELECT_INACTIVE) {
                        pitUsed[opit.getPit_extra2()] = true;
                    }
                    if (opit.getPit_extra3() != BMXAstroTimerModel.JOBS_ATIMER_PIT_SELECT_INACTIVE) {
                        pitUsed[opit.getPit_extra3()] = true;
                    }
                }

                JsonObject ret = new JsonObject();
                JsonObject lib = BMXJsonJobFactory.libIdToJson(BMXJobList.LIBID_ASTROTIMER);
                lib.addProperty("type", "ASTRO_TIMER");
                ret.add("libID", lib);
                // The name is taken from the raw record here rather than from the model.
                ret.addProperty("name", data.getName());

                JsonObject param = new JsonObject();

                JsonObject flags = new JsonObject();
                flags.addProperty("simple", model.getConfigurationSimple());
                param.add("flags", flags);

                param.addProperty("latitude", model.getLatitude());
                param.addProperty("longitude", model.getLongitude());
                param.addProperty("timezone", model.getTimezone());

                JsonArray pits = new JsonArray();
                // The "used" lookup at pitUsed[i] assumes the model has no more points in time
                // than JOBS_ATIMER_MAX_PIT; a longer array would run past pitUsed.
                for (int i = 0; i < model.getPointInTime().length; i++) {
                    PointInTime pit = model.getPointInTime()[i];
                    JsonObject p = new JsonObject();
                    // The array index is written as "index" so the import side can place each
                    // entry without relying on array order.
                    p.addProperty("index", i);
                    p.addProperty("used", pitUsed[i]);
                    p.addProperty("description", pit.getDescription());
                    p.addProperty("source", pit.getSrc());
                    p.addProperty("height", pit.getHeight());
                    p.addProperty("earliestActive", pit.isEarliestActive());
                    p.addProperty("earliestHour", pit.getEarliest_hour());
                    p.addProperty("earliestMinute", pit.getEarliest_min());
                    p.addProperty("latestActive", pit.isLatestActive());
                    p.addProperty("latestHour", pit.getLatest_hour());
                    p.addProperty("latestMinute", pit.getLatest_min());
                    p.addProperty("offsetRandom", pit.getRandom_offset());
                    p.addProperty("offsetStatic", pit.getStatic_offset());
                    pits.add(p);
                }
                param.add("pointInTime", pits);
                ret.add("parameter", param);

                return ret;
            }

            @Override
            public BMXJobData getJobData(JsonObject obj, BMXJobData data) {
                // Unlike the other writable kinds, this starts from the existing record, so
                // everything the loop below does not set keeps its current value, including name,
                // location, timezone, flags, description and source.
                BMXAstroTimerModel model = new BMXAstroTimerModel(data);

                JsonObject param = obj.getAsJsonObject("parameter");
                param.getAsJsonObject("flags");

                JsonArray pits = param.getAsJsonArray("pointInTime");
                for (int i = 0; i < pits.size(); i++) {
                    JsonObject pit = pits.get(i).getAsJsonObject();
                    // Entries are matched by their "index" member, not by array position; an index
                    // outside the model's array is skipped, so with eight points an entry with
                    // index 8 or -1 changes nothing.
                    int index = pit.get("index").getAsInt();
                    PointInTime[] points = model.getPointInTime();
                    if (index < 0 || index >= points.length) {
                        continue;
                    }
                    PointInTime p = points[index];
                    // Every member read here is required, since JsonObject.get returns null for a
                    // missing key and the getAs call would then throw; hours and minutes are
                    // narrowed to byte, height and static offset to short.
                    p.setHeight(pit.get("height").getAsShort());
                    p.setEarliestActive(pit.get("earliestActive").getAsBoolean());
                    p.setEarliest_hour(pit.get("earliestHour").getAsByte());
                    p.setEarliest_min(pit.get("earliestMinute").getAsByte());
                    p.setLatestActive(pit.get("latestActive").getAsBoolean());
                    p.setLatest_hour(pit.get("latestHour").getAsByte());
                    p.setLatest_min(pit.get("latestMinute").getAsByte());
                    p.setRandom_offset(pit.get("offsetRandom").getAsInt());
                    p.setStatic_offset(pit.get("offsetStatic").getAsShort());
                }

                return model.getJobData();
            }
        });

        // UDP sender: exports connection settings, a fixed number of rewrite rules and the enable
        // object, and imports them into a fresh model.
        jsonWrappers.add(new JsonWrapper(BMXJobList.LIBID_USENDER) {
            @Override
            public JsonObject getJsonObject(BMXJobData data) {
                USenderModel model = new USenderModel(data);
                JsonObject ret = new JsonObject();
                JsonObject lib = BMXJsonJobFactory.libIdToJson(BMXJobList.LIBID_USENDER);
                lib.addProperty("type", "USENDER");
                ret.add("libID", lib);
                ret.addProperty("name", model.getName());

                JsonObject parameter = new JsonObject();
                parameter.addProperty("resolveAlways", model.isResolveAlways());
                parameter.addProperty("resolveHost", model.isResolveHost());
                parameter.addProperty("allowLoopbacks", model.isAllowLoopbacks());
                parameter.addProperty("host", model.getHost());
                parameter.addProperty("port", model.getPort());
                parameter.addProperty("systemId", model.getTargetSystemId());
                JsonArray arr = new JsonArray();
                // Always writes MAX_RULES_PER_JOB entries, so unset rule slots appear in the
                // output as well, each as its "recv" and "repl" presentation strings.
                for (int i = 0; i < USenderModel.MAX_RULES_PER_JOB; i++) {
                    Bfrule rule = model.getBfrule(i);
                    JsonObject ruleObj = new JsonObject();
                    ruleObj.addProperty("recv", rule.getPresentation("recv"));
                    ruleObj.addProperty("repl", rule.getPresentation("repl"));
                    arr.add(ruleObj);
                }
                parameter.add("rules", arr);
                ret.add("parameter", parameter);

                JsonObject co = new JsonObject();
                BMXJsonJobFactory.addObj(co, "enable", model.getObjEnable());
                ret.add("comobj", co);
                return ret;
            }
            @Override
            public BMXJobData getJobData(JsonObject obj, BMXJobData data) {
                USenderModel model = new USenderModel();
                // name, host, port, systemId, the three flags and rules are all required here; a
                // missing one makes the getAs call throw because get returns null.
                model.setName(obj.get("name").getAsString());

                JsonObject parameter = obj.get("parameter").getAsJsonObject();
                model.setHost(parameter.get("host").getAsString());
                model.setPort(parameter.get("port").getAsInt());
                model.setTargetSystemId(parameter.get("systemId").getAsInt());
                model.setResolveHost(parameter.get("resolveHost").getAsBoolean());
                model.setResolveAlways(parameter.get("resolveAlways").getAsBoolean());
                model.setAllowLoopbacks(parameter.get("allowLoopbacks").getAsBoolean());
                JsonArray rules = parameter.get("rules").getAsJsonArray();
                // Rule i of the JSON goes to rule slot i of the model in array order.
                for (int i = 0; i < rules.size(); i++) {
                    JsonObject rule = rules.get(i).getAsJsonObject();
                    // Any exception while parsing or placing a rule is swallowed, so that rule
                    // keeps its default and the remaining rules still load.
                    try {
                        model.getBfrule(i).parsePresentation(rule.get("recv").getAsString(), rule.get("repl").getAsString());
                    } catch (Exception e) {
                        // ignore
                    }
                }
                return model.getJobData();
            }
        });
    }

    /**
     * Writes the three LibID parts as integers under "main", "id" and "version"; the wrappers then
     * add a "type" label to this object.
     */
    public static JsonObject libIdToJson(LibID libId) {
        JsonObject lib = new JsonObject();
        lib.addProperty("main", libId.getMain());
        lib.addProperty("id", libId.getID());
        lib.addProperty("version", libId.getVersion());
        return lib;
    }

    /**
     * The inverse of libIdToJson: any missing part defaults to 0, and any extra member such as
     * "type" is ignored.
     */
    public static LibID jsonToLibId(JsonObject json) {
        return new LibID(JsonUtils.getInt(json, "main", 0), JsonUtils.getInt(json, "id", 0), JsonUtils.getInt(json, "version", 0));
    }

    /**
     * A null address object becomes an empty JSON array; otherwise its integer form is written as
     * a JSON array of numbers.
     */
    private static void addObj(JsonObject parent, String key, EIBAddressObject2 obj) {
        parent.add(key, gson.toJsonTree(obj == null ? new int[0] : obj.getAddressObjectAsInteger()));
    }

    /**
     * Rebuilds an address object from the integer array under the key; when the member is not a
     * JSON array the cast in getAsJsonArray fails and null is returned.
     */
    private static EIBAddressObject2 getObj(JsonObject parent, String key) {
        try {
            // An empty array written by addObj for a null object comes back as an address object
            // built from a zero-length array, not as null.
            return new EIBAddressObject2(gson.fromJson(parent.getAsJsonArray(key), int[].class));
        } catch (ClassCastException ce) {
            return null;
        }
    }

    // ------------------------------------------------------------------------
    // static public methods for external access
    // ------------------------------------------------------------------------

    public static JsonObject getJobListAsJsonObject(BMXBasicJobData[] data) {
        // A null list gets an error object with error 1 and a message instead of a job list.
        if (data == null) {
            JsonObject obj = new JsonObject();
            obj.addProperty("error", 1);
            obj.addProperty("message", "got null as job list");
            return obj;
        }

        JsonObject obj = new JsonObject();
        JsonArray jobs = new JsonArray();
        obj.add("job_list", jobs);
        // Each summary carries only the LibID and the name, one per array element in input order,
        // with no parameters or address objects.
        for (int i = 0; i < data.length; i++) {
            JsonObject job = new JsonObject();
            job.add("libID", BMXJsonJobFactory.libIdToJson(data[i].getLibID()));
            job.addProperty("name", data[i].getName());
            jobs.add(job);
        }

        return obj;
    }

    public static JsonObject toJsonObject(BMXJobData data) {
        // There are three outcomes: an error object for null input, the matching wrapper's tree,
        // or an error object when no wrapper's LibID matches.
        if (data == null) {
            JsonObject obj = new JsonObject();
            obj.addProperty("error", 1);
            obj.addProperty("message", "got null as job data");
            return obj;
        }

        for (JsonWrapper wrapper : jsonWrappers) {
            // equalsLibID decides the match, so the "type" label the wrapper adds plays no part in
            // the lookup.
            if (wrapper.getLibID().equalsLibID(data.getLibID())) {
                return wrapper.getJsonObject(data);
            }
        }

        JsonObject obj = new JsonObject();
        obj.addProperty("error", 1);
        obj.addProperty("message", "no wrapper for this type of job");
        return obj;
    }

    public static BMXJobData updateJobData(JsonObject obj, BMXJobData data) {
        // The wrapper is chosen by the "libID" member of the JSON, not by the LibID of the data
        // argument.
        LibID libID = jsonToLibId(obj.getAsJsonObject("libID"));

        for (JsonWrapper wrapper : jsonWrappers) {
            if (wrapper.getLibID().equalsLibID(libID)) {
                // Of the writable kinds only the astro timer reads data; the others build a new
                // record from the JSON alone, and the read-only kinds return null.
                return wrapper.getJobData(obj, data);
            }
        }
        // Null means no wrapper matched the LibID, which callers cannot tell apart from a
        // read-only kind refusing the update.
        return null;
    }
}

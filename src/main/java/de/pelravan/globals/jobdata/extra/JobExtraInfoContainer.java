/*
 * Keeps extra records for jobs, keyed by a numeric id that is encoded as five lowercase hex digits
 * at the end of a fifteen-character job name. Saved records live in a map that load fills from
 * JSON and save writes back. A lookup that misses creates a temporary record in a list, which
 * becomes saved only when the caller asks for it. New ids come from one counter shared by both
 * collections and restored from the stored "maxId", so load should run before any lookup to keep
 * new ids above stored ones. getInstance hands out a single shared instance.
 */
package de.pelravan.globals.jobdata.extra;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.pelravan.globals.jobdata.LibID;
import de.pelravan.json.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class JobExtraInfoContainer {

  public static final boolean USE_JOB_EXTRA_INFO = false;

  /**
   * Last id handed out; each new record takes ++latestId, so after a load without "maxId" the
   * first new id is 6.
   */
  private int latestId = 0;

  private HashMap<Integer, JobExtraInfo> jobExtraInfoMap;
  private ArrayList<JobExtraInfo> jobExtraInfoTemp;

  public JobExtraInfoContainer() {
    this.jobExtraInfoMap = new HashMap<Integer, JobExtraInfo>();
    this.jobExtraInfoTemp = new ArrayList<JobExtraInfo>();
  }

  public void load(InputStream is) {
    jobExtraInfoMap.clear();
    jobExtraInfoTemp.clear();

    JsonParser parser = new JsonParser();
    // The root must be a JSON object, otherwise the cast throws ClassCastException.
    JsonObject extraInfo = (JsonObject) parser.parse(new InputStreamReader(is));

    // the version is read but not evaluated
    JsonUtils.getInt(extraInfo, "version", -1);

    // restore the id counter
    this.latestId = JsonUtils.getInt(extraInfo, "maxId", 0x5);

    // parse all jobs
    JsonArray jobs = extraInfo.getAsJsonArray("jobs");

    JobExtraInfo jobExtraInfo;

    for (int i = 0; i < jobs.size(); i++) {
      JsonObject jobInfo = jobs.get(i).getAsJsonObject();

      // Each job needs a "libId" array of at least three ints, read as main, ID and version.
      int[] libIdInt = JsonUtils.getIntArray(jobInfo.getAsJsonArray("libId"));

      LibID libId = new LibID(libIdInt[0], libIdInt[1], libIdInt[2]);

      jobExtraInfo = new JobExtraInfo(JsonUtils.getInt(jobInfo, "id", -1), libId,
          JsonUtils.getString(jobInfo, "name", ""));

      // Entries without an "id" are dropped here, so they never reach the map.
      if (jobExtraInfo.getId() == -1)
        continue;

      jobExtraInfo.setComment(JsonUtils.getString(jobInfo, "comment", ""));
      jobExtraInfoMap.put(jobExtraInfo.getId(), jobExtraInfo);
    }
  }

  public void save(OutputStream os) throws IOException {
    JsonObject rootNode = new JsonObject();

    rootNode.addProperty("version", 1);
    rootNode.addProperty("maxId", latestId);

    JsonArray jobs = new JsonArray();

    for (JobExtraInfo ji : jobExtraInfoMap.values()) {
      JsonObject jsonJi = new JsonObject();

      jsonJi.addProperty("id", ji.getId());

      int[] libId = new int[3];
      libId[0] = ji.getLibId().getMain();
      libId[1] = ji.getLibId().getID();
      libId[2] = ji.getLibId().getVersion();
      JsonUtils.addProperty(jsonJi, "libId", libId, new int[3]);

      jsonJi.addProperty("bmxJobName", ji.getBmxJobName());

      jsonJi.addProperty("name", ji.getName());
      jsonJi.addProperty("comment", ji.getComment());

      jobs.add(jsonJi);
    }

    rootNode.add("jobs", jobs);

    Gson gson = new GsonBuilder().setPrettyPrinting().create();

    String out = gson.toJson(rootNode);
    // Closing the writer flushes the text and also closes the caller's stream; the platform
    // default charset is used.
    OutputStreamWriter osw = new OutputStreamWriter(os);
    osw.write(out);
    osw.close();
  }

  private JobExtraInfo getTempInfo(LibID libId, String bmxJobName) {
    for (JobExtraInfo ji : jobExtraInfoTemp) {
      // A temporary record matches when its lib id equals the given one in all parts and its
      // getName() equals the given job name.
      if (ji.getLibId().equalsAll(libId) && bmxJobName.equals(ji.getName())) {
        return ji;
      }
    }

    JobExtraInfo newJi;
    jobExtraInfoTemp.add(newJi = new JobExtraInfo(++latestId, libId, bmxJobName));
    System.out.println("=============");
    System.out.println("ADDED NEW TEMPORARY EXTRA INFO....");
    for (JobExtraInfo ji : jobExtraInfoTemp)
      System.out.println(ji.getBmxJobName() + " :: " + ji.getId() + " : " + ji.getName());
    return newJi;
  }

  public JobExtraInfo getJobExtraInfo(LibID libId, String bmxJobName, boolean save) {
    // Example: "Light.....0001a" yields 26; a name that carries no id yields -1 and falls through
    // to the temporary list.
    int id = nameToInt(bmxJobName);
    
    System.out.println("NAME TO INT: " + id + " (" + bmxJobName + ")");

    if (id != -1 && jobExtraInfoMap.containsKey(id)) {
      return jobExtraInfoMap.get(id);
    }
    
    System.out.println("did not find...");
    
    JobExtraInfo ji = getTempInfo(libId, bmxJobName);
    
    // With save set, the record moves from the temporary list into the map, so the next save
    // writes it.
    if (save) {
      jobExtraInfoTemp.remove(ji);
      jobExtraInfoMap.put(ji.getId(), ji);
      
      System.out.println("=============");
      System.out.println("ADDED NEW EXTRA INFO....");
      for (JobExtraInfo i : jobExtraInfoMap.values())
        System.out.println(i.getBmxJobName() + " :: " + i.getId() + " : " + i.getName());
    }
    
    return ji;
  }
  
  public void removeJobExtraInfo(LibID libId, String bmxJobName) {
    // If nothing matches, a temporary record is created first and then removed again, so the id
    // counter still advances.
    JobExtraInfo jobExtraInfo = getJobExtraInfo(libId, bmxJobName, false);
    
    jobExtraInfoMap.remove(jobExtraInfo.getId());
    jobExtraInfoTemp.remove(jobExtraInfo);
  }

  private int nameToInt(String bmxJobName) {
    if (bmxJobName.length() != 15)
      return -1;
    
    // Keeps characters 10 to 14, the five id digits; uppercase hex fails the pattern and gives -1.
    bmxJobName = bmxJobName.substring(10);
    
    if (!bmxJobName.matches("[0-9a-f]{5}"))
      return -1;
    
    return Integer.parseInt(bmxJobName, 16);
  }
  
  public static String intToName(String bmxJobName, int nameId) {
    // Pads with dots to exactly ten characters, or cuts to ten, e.g. "Light" becomes "Light.....".
    if (bmxJobName.length() < 10)
      bmxJobName += "..........".substring(bmxJobName.length());
    if (bmxJobName.length() > 10)
      bmxJobName = bmxJobName.substring(0, 10);
    
    // The id must fit in five hex digits (0 to 0xFFFFF); 26 becomes "1a" and then "0001a", so
    // nameToInt reads it back as 26.
    String nid = Integer.toHexString(nameId);
    nid = "00000".substring(nid.length()) + nid;
    
    return bmxJobName + nid;
  }

  private static JobExtraInfoContainer INSTANCE = null;
  /**
   * Created lazily on the first call.
   */
  public static final JobExtraInfoContainer getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new JobExtraInfoContainer();
    }
    
    return INSTANCE;
  }

}

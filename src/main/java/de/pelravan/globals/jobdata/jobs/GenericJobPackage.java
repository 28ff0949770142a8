/*
 * Describes a job package that Gson turns into and from one JSON document. The legacy model and
 * the servlet configuration are kept as JSON trees. Each get therefore builds a new object from
 * the tree, and each set replaces the tree, so changes to a returned object are not stored until
 * it is set again.
 */
package de.pelravan.globals.jobdata.jobs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import de.pelravan.globals.jobdata.LibID;

import java.util.HashMap;
import java.util.UUID;

public class GenericJobPackage {
  private String name;
  private int magic;
  private int version = 1;
  private int last_modified;
  private String uuid;
  private JsonElement legacy; // legacy stuff
  private JsonElement config; // servlet stuff
  
  private HashMap<String, String> meta;
  
  /**
   * conf must not be null, since its runtime class is read; each new package gets a fresh random
   * UUID.
   */
  public GenericJobPackage(int magic, ServletJobModel conf) {
    this.magic = magic;
    setConfiguration(conf);
    updateUUID();
  }
  
  public void updateUUID() {
    uuid = UUID.randomUUID().toString();
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getMagic() {
    return magic;
  }
  
  public LibID getLibID() {
    return new LibID(magic);
  }

  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public int getLast_modified() {
    return last_modified;
  }

  public void setLastModified(int last_modified) {
    this.last_modified = last_modified;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public HashMap<String, String> getMeta() {
    return meta;
  }
  
  public void setMeta(HashMap<String, String> meta) {
    this.meta = meta;
  }
  
  public LegacyJobModel getLegacyModel() {
    return new Gson().fromJson(legacy, LegacyJobModel.class);
  }
  
  public void setLegacyModel(LegacyJobModel legacy) {
    this.legacy = new Gson().toJsonTree(legacy);
  }
  
  /**
   * The tree is read into whatever class is passed, which must be the configuration's class or a
   * compatible one to recover all fields.
   */
  public <T extends ServletJobModel> T getConfiguration(Class<T> clazz) {
    return new Gson().fromJson(config, clazz);
  }
  
  public void setConfiguration(ServletJobModel conf) {
    // Passing the runtime class keeps subclass fields in the tree.
    this.config = new Gson().toJsonTree(conf, conf.getClass());
  }
  
  
  
  public static String serialize(GenericJobPackage pkg) {
    return new Gson().toJson(pkg);
  }
  public static GenericJobPackage deserialize(String json) {
    return new Gson().fromJson(json, GenericJobPackage.class);
  }
  
  public static GenericJobPackage copy(GenericJobPackage pkg) {
    // Deep copy through JSON, then a new UUID so the copy and its source can be told apart.
    GenericJobPackage ret = deserialize(serialize(pkg));
    ret.updateUUID();
    return ret;
  }
}

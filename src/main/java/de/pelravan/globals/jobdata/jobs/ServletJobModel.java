/*
 * Base for servlet job models that map KNX communication object names to address arrays, kept in
 * insertion order. Each subclass declares its names in initComObjects, which the constructor runs.
 * Only those names can be set afterwards, and cleanComObj drops any other key that got into the
 * map.
 */
package de.pelravan.globals.jobdata.jobs;

import java.util.LinkedHashMap;

public abstract class ServletJobModel extends GenericJobModel {
  
  public static final String KNXIO_GATE = "gate";
  
  private transient String[] validKnxComObjKeys = null;
  
  protected final LinkedHashMap<String, int[]> knxComObjects;

public ServletJobModel() {
    super();
    
    knxComObjects = new LinkedHashMap<String, int[]>();
    
    // Runs before subclass field initializers, so implementations should only call addComObject.
    initComObjects();
    
    // The valid keys are the ones this model's initComObjects created. The field is transient, so
    // Gson neither writes nor reads it.
    validKnxComObjKeys = getComObjectKeys();
  }
  
  /**
   * Removes every key that is not in this model's valid-key set.
   */
  public void cleanComObj() {
    boolean found;
    
    // Loops over a copy of the keys, so removing entries inside the loop is allowed.
    for (String key : getComObjectKeys()) {
      found = false;
      
      for (String valid : validKnxComObjKeys) {
        if (key.equals(valid)) {
          found = true;
          break;
        }
      }
      
      if (!found) {
        knxComObjects.remove(key);
      }
    }
  }
  
  protected abstract void initComObjects();
  
  protected final void addComObject(String name) {
    // New objects start with an empty address array, not null.
    knxComObjects.put(name, new int[0]);
  }
  
  /**
   * Example: addComObject("out", 2) creates "out_0" and "out_1", which getKnxComObj("out", 1) then
   * finds.
   */
  protected final void addComObject(String name, int count) {
    for (int i = 0; i < count; i++) {
      addComObject(name+"_"+i);
    }
  }
  
  public String[] getComObjectKeys() {
    return knxComObjects.keySet().toArray(new String[knxComObjects.size()]);
  }
  
  public int[] getKnxComObj(String name) {
    return knxComObjects.get(name);
  }
  public int[] getKnxComObj(String name, int id) {
    return getKnxComObj(name+"_"+id);
  }
  
  public void setKnxComObj(String name, int[] addr) {
    // Unknown names are ignored, so no new keys are created here.
    if (!knxComObjects.containsKey(name)) return;
    knxComObjects.put(name, addr);
  }
  public void setKnxComObj(String name, int id, int[] addr) {
    setKnxComObj(name+"_"+id, addr);
  }
  
}

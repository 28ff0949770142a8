package de.pelravan.globals.jobdata.extra;

import de.pelravan.globals.jobdata.LibID;

/**
 * Name and comment kept beside a job. The job's name on the device carries the id, see
 * JobExtraInfoContainer.intToName.
 */
public class JobExtraInfo {

  private int id;
  private LibID libId;
  private String name;
  private String comment = "";

  public JobExtraInfo(int id, LibID libId, String name) {
    this.id = id;
    this.libId = libId;
    this.name = name;
  }

  public int getId() {
    return id;
  }

  public LibID getLibId() {
    return libId;
  }

  public String getName() {
    return name;
  }

  public String getBmxJobName() {
    return JobExtraInfoContainer.intToName(name, id);
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }
}

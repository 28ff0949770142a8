/*
 * Builds a JSON description of a BMXJobContainer's enabled jobs and prints it to standard output.
 * For each enabled BMXJobInfo it writes the LibID parts and the name, plus one entry for every
 * basic job that getJobsByLibID returns for that info's version range. Nothing is kept or
 * returned.
 */
package de.evbelor.net.bmx.jobs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.pelravan.globals.jobdata.BMXBasicJobData;
import de.pelravan.globals.jobdata.BMXJobInfo;

public class BMXJobExtraInfo {

	private BMXJobContainer bmxJobs;
	
	
	
	/**
	 * Call this after the container's auto list has arrived; otherwise every jobs array comes out
	 * empty.
	 */
	public void syncJobExtraInfo(BMXJobContainer bmxJobs) {
		this.bmxJobs = bmxJobs;
		createJobExtraInfo();
	}
	
	private void createJobExtraInfo() {
		JsonObject jobExtraInfo = new JsonObject();
	    jobExtraInfo.addProperty("version", 1);
	    jobExtraInfo.addProperty("lastChange", 0);
	    
	    JsonArray jobExtraInfoList = new JsonArray();
	    jobExtraInfo.add("jobList", jobExtraInfoList);
	    
	    for (BMXJobInfo jobInfo : bmxJobs.getJobList().getEnabledJobs()) {
			JsonObject job = new JsonObject();
			
			JsonObject libId = new JsonObject();
			libId.addProperty("main", jobInfo.getLibId().getMain());
			libId.addProperty("id", jobInfo.getLibId().getID());
			libId.addProperty("version", jobInfo.getLibId().getVersion());
			job.add("libId", libId);
			
			job.addProperty("name", jobInfo.toString());
									
			JsonArray jobs = new JsonArray();
			for (BMXBasicJobData jobData : bmxJobs.getJobsByLibID(jobInfo.getLibId(), jobInfo.getMinVersion(), jobInfo.getMaxVersion())) {
				JsonObject j = new JsonObject();
				j.addProperty("name", jobData.getName());
				// The current time is stamped per job, so two calls produce different output.
				j.addProperty("lastChange", System.currentTimeMillis());
				j.addProperty("title", jobData.getName());
				j.addProperty("comment", "Comment.....");
				
				jobs.add(j);
			}
			job.add("jobs", jobs);
			
			jobExtraInfoList.add(job);
		}
	    
	    System.out.println(jobExtraInfo.toString());
	}
	
}

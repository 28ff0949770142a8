/*
 * Holds one HTTP request target: a flags byte that starts at 1, a trigger byte and a URL that the
 * setter truncates to the job's maximum target URL length.
 */
package de.pelravan.globals.jobdata.jobs.httpreq;

public class HttpReqTargetModel {
    public byte flags = 1;
    public byte trigger;
    public String url;
    
    public byte getFlags() {
        return flags;
    }
    public void setFlags(byte flags) {
        this.flags = flags;
    }
    public byte getTrigger() {
        return trigger;
    }
    public void setTrigger(byte trigger) {
        this.trigger = trigger;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        // A longer URL keeps only its first JOBS_HTTPRQ_MAX_TARGETURL_LEN characters, and a null
        // url throws on the length call.
        if(url.length() > BMXHttpReqModel.JOBS_HTTPRQ_MAX_TARGETURL_LEN){
            url = url.substring(0, BMXHttpReqModel.JOBS_HTTPRQ_MAX_TARGETURL_LEN);
            System.out.println("URL to long. Will be cut to " + url);
        }
        this.url = url;
    }

}

package de.pelravan.globals.jobdata.jobs.statusnotification;

import de.pelravan.globals.jobdata.jobs.ServletJobModel;

/**
 * Servlet job model for a status notification. It holds the fault condition settings, 5
 * confirmation texts, 5 value descriptions and the camera access strings.
 */
public class StatusNotificationModel extends ServletJobModel
{

	public static final String	KNXIO_INPUT_STATUS					= "in_status";
	public static final String	KNXIO_INPUT_CONFIRM					= "in_confirm";
	public static final String	KNXIO_OUTPUT_STATUS					= "out_status";
	public static final String	KNXIO_OUTPUT_STATUS_TEXT			= "out_status_text";
	public static final String	KNXIO_OUTPUT_CONFIRM_TEXT			= "out_confirm_text";
	public static final String	KNXIO_INPUT_VALUE					= "in_value";
	
	/**
	 * This sizes both the confirmInfo array and the KNXIO_INPUT_CONFIRM com object group, so a
	 * change here changes both.
	 */
	public static final int		MAX_CONFIRMATION_INPUT				= 5;
	/**
	 * This sizes both the valueInfo array and the KNXIO_INPUT_VALUE com object group.
	 */
	public static final int		MAX_VALUE_OBJECTS			        = 5;
	public static final int		MAX_LOG_LENGTH				        = 100;
	
	/**
	 * STATE_ and CONDITION_ codes are plain ints. Conditions start at 1, so 0 is not a valid
	 * condition.
	 */
	public static final int		STATE_OK							= 0;
	public static final int		STATE_FAULT							= 1;
	public static final int		STATE_FAULT_CONFIRMED				= 2;
	public static final int		STATE_FAULT_GONE_UNCONFIRMED		= 3;

	public static final int		CONDITION_ON						= 1;
	public static final int		CONDITION_RAISING_EDGE				= 2;
	public static final int		CONDITION_OFF						= 3;
	public static final int		CONDITION_FALLING_EDGE				= 4;
	public static final int		CONDITION_VALUE						= 5;
	public static final int		CONDITION_VALUE_CHANGED				= 6;
	public static final int		CONDITION_TIMEOUT					= 7;
	
	@Override
	protected void initComObjects()
	{
		addComObject(KNXIO_GATE);
		addComObject(KNXIO_INPUT_STATUS);
		// Registered with a count of MAX_CONFIRMATION_INPUT, matching the number of confirmInfo
		// entries.
		addComObject(KNXIO_INPUT_CONFIRM,MAX_CONFIRMATION_INPUT);
		addComObject(KNXIO_OUTPUT_STATUS);
		addComObject(KNXIO_OUTPUT_STATUS_TEXT);
		addComObject(KNXIO_OUTPUT_CONFIRM_TEXT);

		// Registered with a count of MAX_VALUE_OBJECTS, matching the number of valueInfo entries.
		addComObject(KNXIO_INPUT_VALUE, MAX_VALUE_OBJECTS);
	}

	private int faultCondition;
	private int faultConditionTimeout;
	private int faultConditionValue;
	private boolean initStatus;
	
	private int confirmFallbackTime;
	private ConfirmInfo[] confirmInfo = new ConfirmInfo[MAX_CONFIRMATION_INPUT];
	
	private String statusText;
	private String logComment;
 	
	private String cameraURL;
	private String cameraUsername;
	private String cameraPassword;
	
	private ValueInfo[] valueInfo =new ValueInfo[MAX_VALUE_OBJECTS];
	
	public StatusNotificationModel()
	{
		super();

		// The String fields below start as "" rather than null, so their getters return "" on an
		// unconfigured model.
		this.faultCondition = CONDITION_ON;
		this.faultConditionTimeout = 5;
		this.faultConditionValue = 0;
		this.initStatus		= false;
		this.confirmFallbackTime = 30;
		this.statusText = "";
		this.logComment = "";
		this.cameraURL = "";
		this.cameraUsername = "";
		this.cameraPassword = "";
		
		// Each slot is filled, so getConfirmInfo and getValueInfo return non-null for indexes
		// 0..4, and other indexes throw ArrayIndexOutOfBoundsException.
		for(int i=0; i<confirmInfo.length; ++i)
			confirmInfo[i] = new ConfirmInfo();
		
		for(int i=0; i<valueInfo.length; ++i)
			valueInfo[i] = new ValueInfo();
		
	}
		
	/**
	 * @return the initStatus
	 */
	public boolean getInitStatus()
	{
		return initStatus;
	}

	/**
	 * @param initStatus the initStatus to set
	 */
	public void setInitStatus(boolean initStatus)
	{
		this.initStatus = initStatus;
	}

	/**
	 * @return the faultCondition
	 */
	public int getFaultCondition() {
		return faultCondition;
	}

	/**
	 * @param faultCondition the faultCondition to set
	 */
	public void setFaultCondition(int faultCondition) {
		this.faultCondition = faultCondition;
	}

	/**
	 * @return the faultConditionTimeout
	 */
	public int getFaultConditionTimeout() {
		return faultConditionTimeout;
	}

	/**
	 * @param faultConditionTimeout the faultConditionTimeout to set
	 */
	public void setFaultConditionTimeout(int faultConditionTimeout) {
		this.faultConditionTimeout = faultConditionTimeout;
	}

	/**
	 * @return the faultConditionValue
	 */
	public int getFaultConditionValue() {
		return faultConditionValue;
	}

	/**
	 * @param faultConditionValue the faultConditionValue to set
	 */
	public void setFaultConditionValue(int faultConditionValue) {
		this.faultConditionValue = faultConditionValue;
	}

	/**
	 * @return the confirmFallbackTime
	 */
	public int getConfirmFallbackTime() {
		return confirmFallbackTime;
	}

	/**
	 * @param confirmFallbackTime the confirmFallbackTime to set
	 */
	public void setConfirmFallbackTime(int confirmFallbackTime) {
		this.confirmFallbackTime = confirmFallbackTime;
	}

	/**
	 * @return the statusText
	 */
	public String getStatusText() {
		return statusText;
	}

	/**
	 * @param statusText the statusText to set
	 */
	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	/**
	 * @return the logComment
	 */
	public String getLogComment() {
		return logComment;
	}

	/**
	 * @param logComment the logComment to set
	 */
	public void setLogComment(String logComment) {
		this.logComment = logComment;
	}

	/**
	 * @return the cameraURL
	 */
	public String getCameraURL() {
		return cameraURL;
	}

	/**
	 * @param cameraURL the cameraURL to set
	 */
	public void setCameraURL(String cameraURL) {
		this.cameraURL = cameraURL;
	}

	/**
	 * @return the cameraUsername
	 */
	public String getCameraUsername() {
		return cameraUsername;
	}

	/**
	 * @param cameraUsername the cameraUsername to set
	 */
	public void setCameraUsername(String cameraUsername) {
		this.cameraUsername = cameraUsername;
	}

	/**
	 * @return the cameraPassword
	 */
	public String getCameraPassword() {
		return cameraPassword;
	}

	/**
	 * @param cameraPassword the cameraPassword to set
	 */
	public void setCameraPassword(String cameraPassword) {
		this.cameraPassword = cameraPassword;
	}

	public ConfirmInfo getConfirmInfo(int index)
	{
		return this.confirmInfo[index];
	}

	public ValueInfo getValueInfo(int index)
	{
		return this.valueInfo[index];
	}

	/**
	 * Non-static inner class, so an instance needs an enclosing model. Unlike the model's own
	 * strings, confirmText stays null until it is set.
	 */
	public class ConfirmInfo {

		private String confirmText;
		
		public ConfirmInfo(){}
		
		/**
		 * @return the confirmText
		 */
		public String getConfirmText()
		{
			return confirmText;
		}
		/**
		 * @param confirmText the confirmText to set
		 */
		public void setConfirmText(String confirmText)
		{
			this.confirmText = confirmText;
		}
		
	}
	
	/**
	 * Non-static inner class, so an instance needs an enclosing model. title starts null and
	 * datatype 0 until they are set.
	 */
	public class ValueInfo {
		
		private String title;
		private int datatype;
		
		public ValueInfo(){}

		/**
		 * @return the title
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * @param title the title to set
		 */
		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * @return the datatype
		 */
		public int getDatatype() {
			return datatype;
		}

		/**
		 * @param datatype the datatype to set
		 */
		public void setDatatype(int datatype) {
			this.datatype = datatype;
		}

	}
	
}

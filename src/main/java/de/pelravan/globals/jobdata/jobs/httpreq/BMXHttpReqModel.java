/*
 * Converts an HTTP request job's settings between editable fields and the form BMXJobData holds: a
 * flat parameter byte block plus an ordered list of address objects. setBMXJobData walks the block
 * with a running offset. It reads fixed-width numbers and strings, the value formats, a 1024-byte
 * versioned block and eight targets, then takes the address objects by position. getJobData writes
 * the same layout and object order back into a new BMXJobData. Both directions rely on the arrays
 * the no-argument constructor fills, and the rest of the class is accessors plus bit helpers for
 * the request flags and the two regex option words.
 */
package de.pelravan.globals.jobdata.jobs.httpreq;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.jobs.BMXJobModel;
import de.pelravan.globals.jobdata.jobs.BMXValueModel;
import de.pelravan.globals.knx.address.EIBAddressObject2;
import de.pelravan.globals.knx.datatype.DataType;
import de.pelravan.globals.utils.ByteConv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BMXHttpReqModel extends BMXJobModel {

	public static final int JOBS_HTTPRQ_MAX_SIZE_K = 100;
	/**
	 * setBMXJobData, getJobData and toString loop over exactly these counts, so they fix how many
	 * targets, values and outputs the byte block holds, whatever target_count says.
	 */
	public static final int JOBS_HTTPRQ_MAX_TARGETS = 8;
	public static final int JOBS_HTTPRQ_MAX_VALUES = 10;
	public static final int JOBS_HTTPRQ_MAX_REPLACEMENTS = 12;
	public static final int JOBS_HTTPRQ_MAX_OUTPUTS = 4;
	/**
	 * Widths in bytes of the fixed-length string fields; reader and writer both step by these, so
	 * changing one shifts every later offset on both sides.
	 */
	public static final int JOBS_HTTPRQ_MAX_PROTOCOL_LEN = 16;
	public static final int JOBS_HTTPRQ_MAX_BASEURL_LEN = 2048;
	public static final int JOBS_HTTPRQ_MAX_AUTH_NAME_LEN = 64;
	public static final int JOBS_HTTPRQ_MAX_AUTH_PASSWD_LEN = 64;
	public static final int JOBS_HTTPRQ_MAX_PROXY_URL_LEN = 1024;
	public static final int JOBS_HTTPRQ_MAX_PROXY_NAME_LEN = 64;
	public static final int JOBS_HTTPRQ_MAX_PROXY_PASSWD_LEN = 64;
	public static final int JOBS_HTTPRQ_MAX_USERAGENT_LEN = 128;
	public static final int JOBS_HTTPRQ_MAX_TARGETURL_LEN = 256;
	public static final int JOBS_HTTPRQ_CA_FILENAME_LEN = 32;
	public static final int JOBS_HTTPRQ_CERT_FILENAME_LEN = 32;
	public static final int JOBS_HTTPRQ_ADD_HEADERS_LEN = 256;

	/**
	 * Codes for the single requestType byte; setRequestType accepts any byte, so nothing here
	 * limits it to these six.
	 */
	public static final int REQUEST_TYPE_GET = 0;
	public static final int REQUEST_TYPE_POST = 1;
	public static final int REQUEST_TYPE_PUT = 2;
	public static final int REQUEST_TYPE_DELETE = 3;
	public static final int REQUEST_TYPE_POST_FILE = 4;
	public static final int REQUEST_TYPE_PUT_FILE = 5;

	public static final String CONTENT_TYPE_TEXT_PLAIN = "text/plain";
	public static final String CONTENT_TYPE_TEXT_XML = "text/xml";
	public static final String CONTENT_TYPE_TEXT_HTML = "text/html";
	public static final String CONTENT_TYPE_URLENC = "application/x-www-form-urlencoded";
	public static final String CONTENT_TYPE_APP_JSON = "application/json";
	/**
	 * The five content type constants above, in declaration order.
	 */
	public static final String[] CONTENT_TYPE_ALL = new String[] { CONTENT_TYPE_TEXT_PLAIN, CONTENT_TYPE_TEXT_XML,
			CONTENT_TYPE_TEXT_HTML, CONTENT_TYPE_URLENC, CONTENT_TYPE_APP_JSON };

	/**
	 * Bits of flags; setIgnoreContentLength and getIgnoreContentLength touch only 0x10, while
	 * setFlags replaces the whole word.
	 */
	public static final int JOBS_HTTPRQ_FLAGS_FOLLOW_LOCATION = 0x1;
	public static final int JOBS_HTTPRQ_FLAGS_VERBOSE = 0x2;
	public static final int JOBS_HTTPRQ_FLAGS_FAILONERROR = 0x4;
	public static final int JOBS_HTTPRQ_FLAGS_SSL_VERIFYPEER = 0x8;
	public static final int JOBS_HTTPRQ_FLAGS_IGNORE_CONTENT_LENGTH = 0x10;
	/**
	 * Union of the five bits above: 0x1|0x2|0x4|0x8|0x10 = 0x1F.
	 */
	public static final int JOBS_HTTPRQ_FLAGS_ALL = 0x1F;

	public static final int JOBS_HTTPRQ_TARGET_FLAG_WILDCARD = 0x80;

	public static final int JOBS_HTTPRQ_RESULT_PATTERN_LEN = 512;
	/**
	 * Matches the address object count of the version 1 layout: enable and input (2), ten values,
	 * error text and result (2), and four outputs, 2+10+2+4 = 18.
	 */
	public static final int JOBS_HTTPRQ_OBMAX = 18;

	/**
	 * Option bits for compile_flags and exec_flags, used through the get/set CompileFlag and
	 * ExecFlag helpers; some names share a value, and PCRE_NEWLINE_CRLF, 0x00300000, is
	 * PCRE_NEWLINE_CR plus PCRE_NEWLINE_LF.
	 */
	public static final int PCRE_CASELESS = 0x00000001; /* Compile */
	public static final int PCRE_MULTILINE = 0x00000002; /* Compile */
	public static final int PCRE_DOTALL = 0x00000004; /* Compile */
	public static final int PCRE_EXTENDED = 0x00000008; /* Compile */
	public static final int PCRE_ANCHORED = 0x00000010; /* Compile, exec, DFA exec */
	public static final int PCRE_DOLLAR_ENDONLY = 0x00000020; /* Compile, exec, DFA exec */
	public static final int PCRE_EXTRA = 0x00000040; /* Compile */
	public static final int PCRE_NOTBOL = 0x00000080; /* Exec, DFA exec */
	public static final int PCRE_NOTEOL = 0x00000100; /* Exec, DFA exec */
	public static final int PCRE_UNGREEDY = 0x00000200; /* Compile */
	public static final int PCRE_NOTEMPTY = 0x00000400; /* Exec, DFA exec */
	public static final int PCRE_UTF8 = 0x00000800; /* Compile */
	public static final int PCRE_NO_AUTO_CAPTURE = 0x00001000; /* Compile */
	public static final int PCRE_NO_UTF8_CHECK = 0x00002000; /* Compile, exec, DFA exec */
	public static final int PCRE_AUTO_CALLOUT = 0x00004000; /* Compile */
	public static final int PCRE_PARTIAL_SOFT = 0x00008000; /* Exec, DFA exec */
	public static final int PCRE_PARTIAL = 0x00008000; /* Backwards compatible synonym */
	public static final int PCRE_DFA_SHORTEST = 0x00010000; /* DFA exec */
	public static final int PCRE_DFA_RESTART = 0x00020000; /* DFA exec */
	public static final int PCRE_FIRSTLINE = 0x00040000; /* Compile, exec, DFA exec */
	public static final int PCRE_DUPNAMES = 0x00080000; /* Compile */
	public static final int PCRE_NEWLINE_CR = 0x00100000; /* Compile, exec, DFA exec */
	public static final int PCRE_NEWLINE_LF = 0x00200000; /* Compile, exec, DFA exec */
	public static final int PCRE_NEWLINE_CRLF = 0x00300000; /* Compile, exec, DFA exec */
	public static final int PCRE_NEWLINE_ANY = 0x00400000; /* Compile, exec, DFA exec */
	public static final int PCRE_NEWLINE_ANYCRLF = 0x00500000; /* Compile, exec, DFA exec */
	public static final int PCRE_BSR_ANYCRLF = 0x00800000; /* Compile, exec, DFA exec */
	public static final int PCRE_BSR_UNICODE = 0x01000000; /* Compile, exec, DFA exec */
	public static final int PCRE_JAVASCRIPT_COMPAT = 0x02000000; /* Compile */
	public static final int PCRE_NO_START_OPTIMIZE = 0x04000000; /* Compile, exec, DFA exec */
	public static final int PCRE_NO_START_OPTIMISE = 0x04000000; /* Synonym */
	public static final int PCRE_PARTIAL_HARD = 0x08000000; /* Exec, DFA exec */
	public static final int PCRE_NOTEMPTY_ATSTART = 0x10000000; /* Exec, DFA exec */
	public static final int PCRE_UCP = 0x20000000; /* Compile, exec, DFA exec */

	/**
	 * Held in two bytes of the block, as are total_timeout and max_size_k.
	 */
	private int flags;
	private int total_timeout;
	private int max_size_k;
	private String protocol;
	private String baseURL;
	private String auth_name;
	private String auth_passwd;
	private String proxy_url;
	private String proxy_name;
	private String proxy_passwd;
	private String useragent;
	private byte requestType;
	private String ca_file;
	private String cert_file;
	private String additional_headers;
	/**
	 * Each entry reads and writes its own slice of the block and reports how many bytes it used.
	 */
	private BMXValueModel[] value_format = new BMXValueModel[JOBS_HTTPRQ_MAX_VALUES];
	private byte result_eis;// WFI_EIS_*
	/**
	 * No logic here reads it; it is only carried so its byte keeps its place between result_eis
	 * and the versioned block.
	 */
	private byte former_output_implementation; // unused
	/**
	 * Written as the first two bytes of the versioned block; nothing shown changes it, so saved
	 * data always carries version 1.
	 */
	private int version = 1;
	/**
	 * Read and written only inside the versioned block; left unchanged when data with version 0 is
	 * loaded.
	 */
	private String pattern;// JOBS_HTTPRQ_RESULT_PATTERN_LEN
	private int compile_flags; // regex
	private int exec_flags; // regex
	/**
	 * Output formats stored in the versioned block, 20 bytes each.
	 */
	private HttpReqOutputModel[] outputs = new HttpReqOutputModel[JOBS_HTTPRQ_MAX_OUTPUTS];

	/**
	 * Stored apart from targets; all eight target slots are read and written regardless of this
	 * count.
	 */
	private byte target_count;
	private HttpReqTargetModel[] targets = new HttpReqTargetModel[JOBS_HTTPRQ_MAX_TARGETS];

	// objects
	private EIBAddressObject2 objEnable;
	private EIBAddressObject2 objInput;
	private EIBAddressObject2[] objValue = new EIBAddressObject2[JOBS_HTTPRQ_MAX_VALUES];
	private EIBAddressObject2 objErrorTxt;
	private EIBAddressObject2 objResult;
	/**
	 * Read from job data only when the version is nonzero; otherwise each slot gets a newly built
	 * object.
	 */
	private EIBAddressObject2[] objOutput = new EIBAddressObject2[JOBS_HTTPRQ_MAX_OUTPUTS];

	public BMXHttpReqModel(BMXJobData jobData) {
		// Must run first: setBMXJobData writes into the value_format and outputs entries this
		// constructor creates and would hit null entries without them.
		this();
		this.setBMXJobData(jobData);
	}

	/**
	 * value_format, targets and outputs are filled with empty entries. The address objects stay
	 * null until job data is loaded, which toString allows for.
	 */
	public BMXHttpReqModel() {
		super();

		for (int i = 0; i < JOBS_HTTPRQ_MAX_VALUES; i++) {
			value_format[i] = new BMXValueModel();
		}
		for (int i = 0; i < JOBS_HTTPRQ_MAX_TARGETS; i++) {
			targets[i] = new HttpReqTargetModel();
		}
		for (int i = 0; i < JOBS_HTTPRQ_MAX_OUTPUTS; i++) {
			outputs[i] = new HttpReqOutputModel();
		}
	}

	public void setIgnoreContentLength(boolean ignore) {
		if (ignore)
			flags |= JOBS_HTTPRQ_FLAGS_IGNORE_CONTENT_LENGTH;
		else
			flags &= ~(JOBS_HTTPRQ_FLAGS_IGNORE_CONTENT_LENGTH);
	}

	public boolean getIgnoreContentLength() {
		// The mask is a positive int, so any nonzero result is also greater than zero.
		if ((flags & JOBS_HTTPRQ_FLAGS_IGNORE_CONTENT_LENGTH) > 0)
			return true;
		else
			return false;
	}

	@Override
	public void setBMXJobData(BMXJobData jobData) {
		// Offsets in the param block: flags, total_timeout and max_size_k at 0, 2 and 4; protocol
		// at 6; baseURL at 22; auth and proxy strings up to 3350; useragent to 3478; requestType
		// at 3478; ca_file, cert_file and additional_headers ending at 3799. Then come the value
		// formats with their own sizes, two single bytes, the 1024-byte block, target_count and
		// eight 258-byte targets, 6890 fixed bytes in all; data shorter than that makes a read
		// throw.
		super.setBMXJobData(jobData);

		int ptr = 0;
		int inVersion;

		byte[] data = jobData.getParam();

		flags = ByteConv.byte2short(data, ptr);
		ptr += 2;
		total_timeout = ByteConv.byte2short(data, ptr);
		ptr += 2;
		max_size_k = ByteConv.byte2short(data, ptr);
		ptr += 2;

		// Each string is decoded with the platform default charset and trimmed, which strips the
		// zero bytes padding it to its width; spaces at either end of the real value are lost too.
		protocol = new String(data, ptr, JOBS_HTTPRQ_MAX_PROTOCOL_LEN).trim();
		ptr += JOBS_HTTPRQ_MAX_PROTOCOL_LEN;
		baseURL = new String(data, ptr, JOBS_HTTPRQ_MAX_BASEURL_LEN).trim();
		ptr += JOBS_HTTPRQ_MAX_BASEURL_LEN;
		auth_name = new String(data, ptr, JOBS_HTTPRQ_MAX_AUTH_NAME_LEN).trim();
		ptr += JOBS_HTTPRQ_MAX_AUTH_NAME_LEN;
		auth_passwd = new String(data, ptr, JOBS_HTTPRQ_MAX_AUTH_PASSWD_LEN).trim();
		ptr += JOBS_HTTPRQ_MAX_AUTH_PASSWD_LEN;
		proxy_url = new String(data, ptr, JOBS_HTTPRQ_MAX_PROXY_URL_LEN).trim();
		ptr += JOBS_HTTPRQ_MAX_PROXY_URL_LEN;
		proxy_name = new String(data, ptr, JOBS_HTTPRQ_MAX_PROXY_NAME_LEN).trim();
		ptr += JOBS_HTTPRQ_MAX_PROXY_NAME_LEN;
		proxy_passwd = new String(data, ptr, JOBS_HTTPRQ_MAX_PROXY_PASSWD_LEN).trim();
		ptr += JOBS_HTTPRQ_MAX_PROXY_PASSWD_LEN;
		useragent = new String(data, ptr, JOBS_HTTPRQ_MAX_USERAGENT_LEN).trim();
		ptr += JOBS_HTTPRQ_MAX_USERAGENT_LEN;
		requestType = data[ptr++];
		ca_file = new String(data, ptr, JOBS_HTTPRQ_CA_FILENAME_LEN).trim();
		ptr += JOBS_HTTPRQ_CA_FILENAME_LEN;
		cert_file = new String(data, ptr, JOBS_HTTPRQ_CERT_FILENAME_LEN).trim();
		ptr += JOBS_HTTPRQ_CERT_FILENAME_LEN;
		additional_headers = new String(data, ptr, JOBS_HTTPRQ_ADD_HEADERS_LEN).trim();
		ptr += JOBS_HTTPRQ_ADD_HEADERS_LEN;
		for (int i = 0; i < JOBS_HTTPRQ_MAX_VALUES; i++) {
			// Each call returns its byte count, so the offset of every later field depends on the
			// value formats; the order must match getJobData.
			ptr += value_format[i].setBMXJobData(data, ptr);
		}
		result_eis = data[ptr++];
		former_output_implementation = data[ptr++];

		int ptr2;

		ptr2 = ptr; // startpunkt merken
		// ptr2 walks the versioned block while ptr stays at its start, so the jump below skips
		// exactly 1024 bytes whether or not the block was parsed. With version 0 the block's
		// content is ignored, and pattern, regex flags and outputs keep what they held before this
		// call.
		inVersion = ByteConv.byte2short(data, ptr2);
		ptr2 += 2;
		if (inVersion != 0) {
			pattern = ByteConv.byte2string(data, ptr2, JOBS_HTTPRQ_RESULT_PATTERN_LEN);
			ptr2 += JOBS_HTTPRQ_RESULT_PATTERN_LEN;
			// The two regex option words take four bytes each.
			compile_flags = ByteConv.byte2long(data, ptr2);
			ptr2 += 4;
			exec_flags = ByteConv.byte2long(data, ptr2);
			ptr2 += 4;
			// Each output takes 20 bytes: format (2), binary length (1), eis (1) and two 8-byte
			// strings; four of them plus version, pattern and both flag words use 602 of the 1024
			// bytes.
			for (int i = 0; i < JOBS_HTTPRQ_MAX_OUTPUTS; i++) {
				outputs[i].setFormat(ByteConv.byte2short(data, ptr2));
				ptr2 += 2;
				// Masking with 0xFF reads the byte as 0 to 255 instead of a negative number.
				outputs[i].setBinary_lenght((short) (data[ptr2++] & 0xFF));
				outputs[i].setEis((short) (data[ptr2++] & 0xFF));
				outputs[i].setInterpret_format(ByteConv.byte2string(data, ptr2, 8));
				ptr2 += 8;
				outputs[i].setEis15_format(ByteConv.byte2string(data, ptr2, 8));
				ptr2 += 8;
			}
		}
		// Platz freilassen (1024 Bytes)
		ptr += 1024;

		// One count byte, then per slot a flags byte, a trigger byte and a 256-byte URL, 258 bytes
		// each.
		target_count = data[ptr++];
		for (int i = 0; i < JOBS_HTTPRQ_MAX_TARGETS; i++) {
			targets[i].setFlags(data[ptr++]);
			targets[i].setTrigger(data[ptr++]);
			targets[i].setUrl(new String(data, ptr, JOBS_HTTPRQ_MAX_TARGETURL_LEN).trim());
			ptr += JOBS_HTTPRQ_MAX_TARGETURL_LEN;
		}

		// Objekte ablegen
		int obj = 0;
		// Objects are taken by position: enable, input, ten values, error text, result, then four
		// outputs; getJobData adds them back in the same order.
		objEnable = jobData.getEIBAddressObject2(obj++);
		objInput = jobData.getEIBAddressObject2(obj++);
		for (int i = 0; i < JOBS_HTTPRQ_MAX_VALUES; i++)
			objValue[i] = jobData.getEIBAddressObject2(obj++);
		objErrorTxt = jobData.getEIBAddressObject2(obj++);
		objResult = jobData.getEIBAddressObject2(obj++);

		// With version 0 no output objects are read, so positions 14 to 17 of the list are not
		// touched and each output gets a new object built from a five-int array.
		if (inVersion == 0) {
			for (int i = 0; i < JOBS_HTTPRQ_MAX_OUTPUTS; i++) {
				objOutput[i] = new EIBAddressObject2(new int[5]);
			}
		} else {
			for (int i = 0; i < JOBS_HTTPRQ_MAX_OUTPUTS; i++)
				objOutput[i] = jobData.getEIBAddressObject2(obj++);
		}

	}

	@Override
	public BMXJobData getJobData() {

		// Parameter Block zusammenbauen
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// Mirrors setBMXJobData field for field and in the same order; a change on one side
			// without the other shifts every later field of saved data.
			baos.write(ByteConv.short2byte(flags));
			baos.write(ByteConv.short2byte(total_timeout));
			baos.write(ByteConv.short2byte(max_size_k));
			baos.write(ByteConv.string2byteFixedLen(protocol, JOBS_HTTPRQ_MAX_PROTOCOL_LEN));
			baos.write(ByteConv.string2byteFixedLen(baseURL, JOBS_HTTPRQ_MAX_BASEURL_LEN));
			baos.write(ByteConv.string2byteFixedLen(auth_name, JOBS_HTTPRQ_MAX_AUTH_NAME_LEN));
			baos.write(ByteConv.string2byteFixedLen(auth_passwd, JOBS_HTTPRQ_MAX_AUTH_PASSWD_LEN));
			baos.write(ByteConv.string2byteFixedLen(proxy_url, JOBS_HTTPRQ_MAX_PROXY_URL_LEN));
			baos.write(ByteConv.string2byteFixedLen(proxy_name, JOBS_HTTPRQ_MAX_PROXY_NAME_LEN));
			baos.write(ByteConv.string2byteFixedLen(proxy_passwd, JOBS_HTTPRQ_MAX_PROXY_PASSWD_LEN));
			baos.write(ByteConv.string2byteFixedLen(useragent, JOBS_HTTPRQ_MAX_USERAGENT_LEN));
			// write(int) keeps only the low eight bits, so each single-byte field goes out as one
			// byte.
			baos.write(requestType);
			baos.write(ByteConv.string2byteFixedLen(ca_file, JOBS_HTTPRQ_CA_FILENAME_LEN));
			baos.write(ByteConv.string2byteFixedLen(cert_file, JOBS_HTTPRQ_CERT_FILENAME_LEN));
			baos.write(ByteConv.string2byteFixedLen(additional_headers, JOBS_HTTPRQ_ADD_HEADERS_LEN));
			for (int i = 0; i < JOBS_HTTPRQ_MAX_VALUES; i++) {
				value_format[i].getJobData(baos);
			}
			baos.write(result_eis);
			baos.write(former_output_implementation);

			// ph counts the bytes still free in the 1024-byte block; after version (2), pattern
			// (512), both flag words (8) and four 20-byte outputs it is 422, which the zero fill
			// writes. Added fields must still fit, or new byte[ph] gets a negative size and
			// throws.
			int ph = 1024;
			{
				// Platzhalter
				baos.write(ByteConv.short2byte(version));
				ph -= 2;
				baos.write(ByteConv.string2byteFixedLen(pattern, JOBS_HTTPRQ_RESULT_PATTERN_LEN));
				ph -= JOBS_HTTPRQ_RESULT_PATTERN_LEN;
				baos.write(ByteConv.long2byte(compile_flags));
				ph -= 4;
				baos.write(ByteConv.long2byte(exec_flags));
				ph -= 4;
				for (int i = 0; i < JOBS_HTTPRQ_MAX_OUTPUTS; i++) {
					// The format is kept only for outputs whose eis equals the index
					// DataType.getEis1 reports; for any other eis a zero is written, so reloading
					// gives format 0.
					if (outputs[i].getEis() == DataType.getEis1().getBmxIndex()) {
						baos.write(ByteConv.short2byte(outputs[i].getFormat()));
					} else {
						baos.write(ByteConv.short2byte(0));
					}
					ph -= 2;
					baos.write(outputs[i].getBinary_lenght());
					ph -= 1;
					baos.write(outputs[i].getEis());
					ph -= 1;
					baos.write(ByteConv.string2byteFixedLen(outputs[i].getInterpret_format(), 8));
					ph -= 8;
					baos.write(ByteConv.string2byteFixedLen(outputs[i].getEis15_format(), 8));
					ph -= 8;
				}
				baos.write(new byte[ph]); // mit NULL auffüllen
			}

			// All eight target slots are written even when target_count is lower, keeping this
			// section at 1 + 8 × 258 = 2065 bytes.
			baos.write(target_count);
			for (int i = 0; i < JOBS_HTTPRQ_MAX_TARGETS; i++) {

				baos.write(targets[i].getFlags());
				baos.write(targets[i].getTrigger());
				baos.write(ByteConv.string2byteFixedLen(targets[i].getUrl(), JOBS_HTTPRQ_MAX_TARGETURL_LEN));
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		System.out.println("Parameter size: " + baos.size());

		// es wir ein neues Bausteinobjekt gebaut, in dem die Objekte und das encodierte
		// Byte[] stecken
		BMXJobData jobData = getJobData(BMXJobList.LIBID_HTTPREQ, baos.toByteArray());
		// Objects are added in the order setBMXJobData reads them.
		jobData.addEIBAddressObject2(objEnable);
		jobData.addEIBAddressObject2(objInput);
		for (int i = 0; i < JOBS_HTTPRQ_MAX_VALUES; i++)
			jobData.addEIBAddressObject2(objValue[i]);
		jobData.addEIBAddressObject2(objErrorTxt);
		jobData.addEIBAddressObject2(objResult);
		// The four output objects are always added, so data loaded with version 0 is saved in the
		// version 1 layout together with the objects built for it on load.
		for (int i = 0; i < JOBS_HTTPRQ_MAX_OUTPUTS; i++)
			jobData.addEIBAddressObject2(objOutput[i]);
		return jobData;
	}

	@Override
	public String toString() {
		String s = super.toString();
		String sep = System.getProperty("line.separator");
		s = s + sep;
		s = s + "Flags: \t" + flags + "\n";
		s = s + "total_timeout: \t" + total_timeout + "\n";
		s = s + "max_size_k: \t" + max_size_k + "\n";
		s = s + "protocol: \t" + protocol + "\n";
		s = s + "baseURL: \t" + baseURL + "\n";
		s = s + "auth_name: \t" + auth_name + "\n";
		s = s + "auth_passwd: \t" + auth_passwd + "\n";
		s = s + "proxy_url: \t" + proxy_url + "\n";
		s = s + "proxy_name: \t" + proxy_name + "\n";
		s = s + "proxy_passwd: \t" + proxy_passwd + "\n";
		s = s + "useragent: \t" + useragent + "\n";
		s = s + "request_type: \t" + requestType + "\n";
		s = s + "ca_file: \t" + ca_file + "\n";
		s = s + "cert_file: \t" + cert_file + "\n";
		s = s + "additional_headers: \t" + additional_headers + "\n";

		// Each value format is labelled through JOBS_EIS_TO_STRING indexed by its eis, so an eis
		// outside that array's range throws here.
		for (BMXValueModel value : value_format) {
			s = s + JOBS_EIS_TO_STRING[value.getEis()] + "\n";
			s = s + "flags: " + value.getFlags() + "\n";
			s = s + "trigger: " + value.getTrigger_eis14() + "\n";
			s = s + "factor: " + value.getFactor() + "\n";
			s = s + "offset: " + value.getOffset() + "\n";
			s = s + "format: " + value.getFormat() + "\n";
		}

		s = s + "result_eis: \t" + result_eis + "\n";
		s = s + "target_count: \t" + target_count + "\n";
		for (HttpReqTargetModel target : targets) {
			s = s + target.getUrl() + "\n";
		}
		// Address objects are null until job data is loaded or set, so each is checked; null value
		// and output objects are left out instead of printed blank.
		s = s + "enable: \t" + (objEnable != null ? objEnable.getAddressObjectAsString() : "") + "\n";
		s = s + "input: \t" + (objInput != null ? objInput.getAddressObjectAsString() : "") + "\n";
		for (EIBAddressObject2 objv : objValue)
			if (objv != null)
				s = s + "value: \t" + objv.getAddressObjectAsString() + "\n";
		s = s + "error: \t" + (objErrorTxt != null ? objErrorTxt.getAddressObjectAsString() : "") + "\n";
		s = s + "result: \t" + (objResult != null ? objResult.getAddressObjectAsString() : "") + "\n";
		for (EIBAddressObject2 objo : objOutput) {
			if (objo != null)
				s = s + "output: \t" + objo.getAddressObjectAsString() + "\n";
		}
		return s;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * True when any bit of the mask is set: with the two-bit mask PCRE_NEWLINE_CRLF, 0x00300000, a
	 * word holding only PCRE_NEWLINE_CR, 0x00100000, gives true.
	 */
	public boolean getCompileFlag(int bit) {
		if ((compile_flags & bit) != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sets or clears every bit of the mask at once; clearing PCRE_NEWLINE_CRLF also clears
	 * PCRE_NEWLINE_CR and PCRE_NEWLINE_LF.
	 */
	public void setCompileFlag(int bit, boolean set) {
		if (set) {
			compile_flags |= bit;
		} else {
			compile_flags &= ~bit;
		}

	}

	/**
	 * Same any-bit test as getCompileFlag, applied to exec_flags.
	 */
	public boolean getExecFlag(int bit) {
		if ((exec_flags & bit) != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same set-or-clear rule as setCompileFlag, applied to exec_flags.
	 */
	public void setExecFlag(int bit, boolean set) {
		if (set) {
			exec_flags |= bit;
		} else {
			exec_flags &= ~bit;
		}

	}

	public int getTotal_timeout() {
		return total_timeout;
	}

	public void setTotal_timeout(int total_timeout) {
		this.total_timeout = total_timeout;
	}

	public int getMax_size_k() {
		return max_size_k;
	}

	public void setMax_size_k(int max_size_k) {
		this.max_size_k = max_size_k;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getBaseURL() {
		return baseURL;
	}

	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}

	public String getAuth_name() {
		return auth_name;
	}

	public void setAuth_name(String auth_name) {
		this.auth_name = auth_name;
	}

	public String getAuth_passwd() {
		return auth_passwd;
	}

	public void setAuth_passwd(String auth_passwd) {
		this.auth_passwd = auth_passwd;
	}

	public String getProxy_url() {
		return proxy_url;
	}

	public void setProxy_url(String proxy_url) {
		this.proxy_url = proxy_url;
	}

	public String getProxy_name() {
		return proxy_name;
	}

	public void setProxy_name(String proxy_name) {
		this.proxy_name = proxy_name;
	}

	public String getProxy_passwd() {
		return proxy_passwd;
	}

	public void setProxy_passwd(String proxy_passwd) {
		this.proxy_passwd = proxy_passwd;
	}

	public String getUseragent() {
		return useragent;
	}

	public void setUseragent(String useragent) {
		this.useragent = useragent;
	}

	public byte getRequestType() {
		return requestType;
	}

	public void setRequestType(byte requestType) {
		this.requestType = requestType;
	}

	public String getCa_file() {
		return ca_file;
	}

	public void setCa_file(String ca_file) {
		this.ca_file = ca_file;
	}

	public String getCert_file() {
		return cert_file;
	}

	public void setCert_file(String cert_file) {
		this.cert_file = cert_file;
	}

	public String getAdditional_headers() {
		return additional_headers;
	}

	public void setAdditional_headers(String additional_headers) {
		this.additional_headers = additional_headers;
	}

	public BMXValueModel[] getValue_format() {
		return value_format;
	}

	/**
	 * The new array needs at least JOBS_HTTPRQ_MAX_VALUES non-null entries, since reading, writing
	 * and toString index it up to that count.
	 */
	public void setValue_format(BMXValueModel[] value_format) {
		this.value_format = value_format;
	}

	public byte getResult_eis() {
		return result_eis;
	}

	public void setResult_eis(byte result_eis) {
		this.result_eis = result_eis;
	}

	public byte getOutput_implementation() {
		return former_output_implementation;
	}

	public void setOutput_implementation(byte outputImplementation) {
		this.former_output_implementation = outputImplementation;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	/**
	 * Widens the stored int to long, so a word with bit 31 set comes back negative.
	 */
	public long getCompile_flags() {
		return compile_flags;
	}

	public void setCompile_flags(int compileFlags) {
		this.compile_flags = compileFlags;
	}

	public long getExec_flags() {
		return exec_flags;
	}

	public void setExec_flags(int execFlags) {
		this.exec_flags = execFlags;
	}

	public HttpReqOutputModel[] getOutputs() {
		return outputs;
	}

	/**
	 * Needs at least JOBS_HTTPRQ_MAX_OUTPUTS non-null entries, since setBMXJobData and getJobData
	 * index it up to that count.
	 */
	public void setOutputs(HttpReqOutputModel[] outputs) {
		this.outputs = outputs;
	}

	public byte getTarget_count() {
		return target_count;
	}

	/**
	 * Sets only the count byte; it does not limit which target slots are written.
	 */
	public void setTarget_count(byte target_count) {
		this.target_count = target_count;
	}

	public HttpReqTargetModel[] getTargets() {
		return targets;
	}

	/**
	 * Needs at least JOBS_HTTPRQ_MAX_TARGETS non-null entries, since reading, writing and toString
	 * use each slot.
	 */
	public void setTargets(HttpReqTargetModel[] targets) {
		this.targets = targets;
	}

	public EIBAddressObject2 getObjEnable() {
		return objEnable;
	}

	public void setObjEnable(EIBAddressObject2 objEnable) {
		this.objEnable = objEnable;
	}

	public EIBAddressObject2 getObjInput() {
		return objInput;
	}

	public void setObjInput(EIBAddressObject2 objInput) {
		this.objInput = objInput;
	}

	public EIBAddressObject2[] getObjValue() {
		return objValue;
	}

	/**
	 * Needs at least JOBS_HTTPRQ_MAX_VALUES entries, since getJobData adds that many from it.
	 */
	public void setObjValue(EIBAddressObject2[] objValue) {
		this.objValue = objValue;
	}

	public EIBAddressObject2 getObjErrorTxt() {
		return objErrorTxt;
	}

	public void setObjErrorTxt(EIBAddressObject2 objErrorTxt) {
		this.objErrorTxt = objErrorTxt;
	}

	public EIBAddressObject2 getObjResult() {
		return objResult;
	}

	public void setObjResult(EIBAddressObject2 objResult) {
		this.objResult = objResult;
	}

	public EIBAddressObject2[] getObjOutput() {
		return objOutput;
	}

	/**
	 * Needs at least JOBS_HTTPRQ_MAX_OUTPUTS entries, since getJobData adds that many from it.
	 */
	public void setObjOutput(EIBAddressObject2[] objOutput) {
		this.objOutput = objOutput;
	}
}

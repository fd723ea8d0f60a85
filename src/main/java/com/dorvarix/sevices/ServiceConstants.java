/*
 * Central constants for the tracking services: request parameter keys, referrer preference keys,
 * status strings, log messages and a timeout. It also holds the enums EventQueue passes to the
 * request sender: EventKind, EventType and ServiceConfig for the target region. Protocol is also
 * defined here.
 */
package com.dorvarix.sevices;

/**
 * Constants shared by the tracking services.
 */
public class ServiceConstants {

	/**
	 * Parameter key strings are stored as they stand. Callers rely on the exact text, so changing
	 * a value changes the key that is sent.
	 */
	public static final String PARAM_U = "u";
	public static final String PARAM_UC = "uc";
	public static final String PARAM_UD = "ud";
	public static final String PARAM_UA = "ua";
	public static final String PARAM_UB = "ub";
	public static final String PARAM_UF = "uf";
	public static final String PARAM_UG = "ug";
	public static final String PARAM_UE = "ue";
	public static final String PARAM_UZ = "uz";
	public static final String PARAM_UH = "uh";
	public static final String PARAM_UI = "ui";
	public static final String PARAM_UJ = "uj";
	/**
	 * PARAM_US_ALT and PARAM_US both hold "us", so they address the same map key, and a value put
	 * under one replaces the other.
	 */
	public static final String PARAM_US_ALT = "us";
	public static final String PARAM_UK = "uk";
	public static final String PARAM_US = "us";
	public static final String PARAM_UL = "ul";
	public static final String PARAM_UM = "um";
	public static final String PARAM_UN = "un";
	public static final String PARAM_UO = "uo";
	public static final String PARAM_UP = "up";
	public static final String PARAM_UQ = "uq";
	public static final String PARAM_UR = "ur";
	public static final String PARAM_S = "s";
	public static final String PARAM_DA = "da";
	public static final String PARAM_DB = "db";
	public static final String PARAM_DC = "dc";
	public static final String PARAM_DD = "dd";
	public static final String PARAM_DE = "de";
	public static final String PARAM_DF = "df";
	public static final String PARAM_DG = "dg";
	public static final String PARAM_DH = "dh";
	public static final String PARAM_DI = "di";
	public static final String PARAM_DJ = "dj";
	public static final String PARAM_DK = "dk";
	public static final String PARAM_DM = "dm";
	public static final String PARAM_DN = "dn";
	public static final String PARAM_DO = "do";
	public static final String PARAM_DP = "dp";

	public static final String PLATFORM_ANDROID = "Android";



	public static final String PARAM_BUNDLE_ID = "bundleId";
	public static final String PARAM_FIRST_RUN = "firstrun";
	public static final String PARAM_LAST_DATE = "last_date";
	public static final String PARAM_FROM_BACKGROUND_APP = "from_backround_app";
	public static final String PARAM_APP_VERSION = "app_version";

	public static final String PARAM_CRM_APP_ID = "crm_app_id";
	public static final String PARAM_DEV = "dev";
	public static final String PARAM_SG = "sg";
	public static final String PARAM_SERVICE_STATUS = "service_status";
	public static final String PARAM_NEXT_DATE = "next_date_value";


	public static final String PARAM_EVENT = "event";
	public static final String PARAM_DATA = "data";


	public static final String PARAM_EU = "eu";
	public static final String PARAM_BR = "br";
	public static final String PARAM_INSTALL = "install";
	public static final String PARAM_EA = "ea";
	public static final String PARAM_EB = "eb";
	public static final String PARAM_TRACK_ID = "trackId";
	/**
	 * The receiver matches this key against referrer parameter names without regard to case.
	 */
	public static final String REFERRER_KEY = "s4m_clicktoapp";
	/**
	 * Preference key under which the referrer receiver stores the matched value.
	 */
	public static final String REFERRER_ID_KEY = "referrerId";
	public static final String PARAM_UID = "uid";




	public static final String PARAM_EC = "ec";
	public static final String PARAM_ED = "ed";
	public static final String PARAM_EE = "ee";
	public static final String PARAM_EF = "ef";
	public static final String PARAM_EG = "eg";
	public static final String PARAM_EH = "eh";
	public static final String PARAM_EI = "ei";
	public static final String PARAM_EJ = "ej";




	// Kinds of tracked events
	public static enum EventKind {install("install"), open("open"), update("update"), purchase("purchase"), subscription("subscription"), connection("connection"), search("search"), action("action"), browsing("browsing");

	/**
	 * Exact, case-sensitive comparison with the lowercase value. For example, open.matches("open")
	 * is true, but "Open" and null give false.
	 */
	public boolean matches(String p) {
		if (p == null)
			return false;
		return this.value.equals(p);
	}

	private final String value;

	EventKind(String aValue) {
		value = aValue;
	}

	/**
	 * Returns the lowercase wire value rather than relying on name(), so a constant could be
	 * renamed without changing the text it produces.
	 */
	@Override
	public String toString() {
		return value;
	}
	}

	/**
	 * EventQueue logs this type's name before each request.
	 */
	public static enum EventType { EVENT_CREATE, USER_UPDATE}


	/**
	 * Explicitly null, so any code that checks against it is comparing with null.
	 */
	public static final String UNSET_VALUE = null;
	/**
	 * Gzip encoding string literal
	 */
	public static final String ENCODING_GZIP = "gzip";

	/**
	 * 1000 * 10 = 10000 milliseconds.
	 */
	public static final int TIMEOUT_MS = 1000 * 10; // 10 seconds

	// Service response status values
	public static final String STATUS_NOK = "NOK";
	public static final String STATUS_OK = "OK";
	/**
	 * These messages and SERVER_ERROR_CODE are static but not final, so any code may reassign them
	 * at run time.
	 */
	public static String MSG_ALREADY_LAUNCHED = "TrackInstall is already launched";
	public static String MSG_NO_CONNECTION = "Connexion not available";
	public static String MSG_SESSION_NOT_INITIALIZED = "Session must be intialized use init method"; 
	
	public static int SERVER_ERROR_CODE = 500;
	

	// Server configuration
	public static enum ServiceConfig{ EU, US, DEV,BR , SG}
	// HTTP or HTTPS
	public static enum Protocol{
		/**
		 * toString gives the lowercase scheme text, for example "https", which is usable as a URL
		 * scheme.
		 */
		HTTP("http"),HTTPS("https");
		/**
		 * Like EventKind.matches, this is case-sensitive and returns false for null.
		 */
		public boolean matches(String p){
			if(p == null) return false;
			return this.value.equals(p );
		}
		private final String value;
		Protocol(String aValue){value = aValue;}
		@Override
		public String toString(){return value;}

	}


}

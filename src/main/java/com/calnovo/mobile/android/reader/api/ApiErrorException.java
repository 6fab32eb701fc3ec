package com.calnovo.mobile.android.reader.api;

import com.calnovo.mobile.android.reader.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries an API error code and message. errorCode stays 0 unless set.
 */
public class ApiErrorException extends Exception
{
	// ------------------- Attributes -------------------

	private int errorCode;
	/**
	 * Defaults to "", so the throwable-only constructor never leaves it null. The message
	 * constructors store whatever they are given.
	 */
	private String errorMessage = "";
	
	// ------------------- Finals -----------------------

	private static final Map resourceIds;


	// ------------------- Static ----------------------------

	static
	{
		// Filled once here and only read afterward. It maps server error names to string resource
		// ids.
		resourceIds = new HashMap();
		resourceIds.put("APP_VERSION_NOT_SUPPORTED", R.string.app_version_not_supported);
		resourceIds.put("AUTH_FAILURE", R.string.auth_failure);
		resourceIds.put("DEVICE_NOT_AUTHORIZED", R.string.device_not_authorized);
		resourceIds.put("INVALID_LOGIN", R.string.account_invalid_login);
		resourceIds.put("INVALID_NEW_PASSWORD", R.string.account_new_password_invalid);
		resourceIds.put("INVALID_NEWSSTAND", R.string.invalid_newspaper);
		resourceIds.put("ISSUE_NOT_SUPPORTED_FOR_DEVICE", R.string.issue_not_supported_for_device);
		resourceIds.put("LOGIN_EXISTS", R.string.account_login_exists);
		resourceIds.put("MAX_USER_DEVICES_REACHED", R.string.max_user_devices_reached);
		resourceIds.put("PACKING_LIST_NOT_FOUND", R.string.packing_list_not_found);
		resourceIds.put("NO_ITEMS_IN_LIBRARY", R.string.no_items_in_library);
		resourceIds.put("SYSTEM_NOT_AVAILABLE", R.string.system_not_available);
		resourceIds.put("USER_NOT_ENTITLED", R.string.user_not_entitled);
		resourceIds.put("SYSTEM_ERROR", R.string.system_error);
		resourceIds.put("UNKNOWN_HOST", R.string.unknown_host);
		resourceIds.put("SSL_ERROR", R.string.dialog_ssl_error);
		resourceIds.put("XML_PARSING_ERROR", R.string.xml_parsing_error);
	}


	// ------------------- Getters/Setters --------------------

	public final int getErrorCode()
	{
		return errorCode;
	}

	public final void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public final String getErrorMessage()
	{
		return errorMessage;
	}

	/**
	 * The error name, as getErrorMessage gives it.
	 */
	public final String getErrorType()
	{
		return errorMessage;
	}

	public final void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}


	// ------------------- Ctor -------------------------------

	private ApiErrorException()
	{
		errorMessage = "";
	}

	public ApiErrorException(String message)
	{
		errorMessage = message;
	}

	public ApiErrorException(Throwable throwable)
	{
		// errorMessage keeps its "" default, and the throwable is kept as the cause.
		super(throwable);
	}

	public ApiErrorException(Throwable throwable, String message)
	{
		super(throwable);
		errorMessage = message;
	}


	// ------------------- Helpers ---------------------------------

	/**
	 * Get the ID of a resource given the error code.
	 *
	 * @param error Received error code.
	 * @return Id. If error is unknown, then the ID of the catch-all SystemError
	 * 		   is returned.
	 */
	public static int getResourceId(String error)
	{
		int id;
		if (resourceIds.containsKey(error))
		{
			id = (Integer) resourceIds.get(error);
		}
		else
		{
			// For example, "FOO" or null both map to R.string.system_error. SYSTEM_ERROR must stay
			// in the map, or unboxing the missing value throws NullPointerException.
			id = (Integer) resourceIds.get("SYSTEM_ERROR");
		}

		return id;
	}


	/**
	 * Determine if the error is known.
	 *
	 * @param error Received error code.
	 * @return True if this error is known.
	 */
	public static boolean isKnownError(String error)
	{
		// Returns false for null and for any name not put in the static block.
		return resourceIds.containsKey(error);
	}
}

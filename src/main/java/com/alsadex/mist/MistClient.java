/*
 * Talks to the MIST server for printer registration and reports each outcome through a local
 * broadcast, not a return value. getCodes reads four registration values from default shared
 * preferences, asks the server which SNMP values to collect, and passes a non-empty answer to
 * GetCodesTask, which queries the printer off the main thread and broadcasts the results as a JSON
 * array string under "data". insertCodes posts collected data and saves or updates the stored
 * ConfigRecord on a LOADED answer; fetchCloud copies server toner figures into the record matching
 * a serial. All calls but validate share one lazily built Volley queue.
 */
package com.alsadex.mist;

import android.support.v4.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.alsadex.carte.R;
import com.alsadex.models.DiscoveryResult;
import com.alsadex.models.KeyValue;
import com.alsadex.models.ServiceInfo;
import com.alsadex.printer.ConfigRecord;
import com.alsadex.printer.PrinterAdapter;
import com.alsadex.services.SupervisorService;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; the one piece of shared state is the request queue.
 */
public class MistClient {

	/**
	 * The system property mist.server (e.g. "http://127.0.0.1:8089"), when set, takes the place of
	 * the scheme and host of url; unset, url is returned as written.
	 */
	public static String serverUrl(String url) {
		// Read on every call, so setting or clearing the property affects later requests without a
		// restart.
		String server = System.getProperty("mist.server");
		return server == null || server.isEmpty() ? url : server.replaceAll("/+$", "") + url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}

	/**
	 * Used by getCodes, insertCodes and fetchCloud; created on first use and not reset anywhere in
	 * this class.
	 */
	private static RequestQueue requestQueue;

	/**
	 * One request queue, on the application context, serves the app's server calls, so their
	 * dispatcher threads are started once.
	 */
	public static synchronized RequestQueue requestQueue(Context context) {
		// synchronized keeps two threads from each building a queue on first use. The application
		// context is used so the queue does not hold on to the caller's activity or service.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	/**
	 * Request MIST Codes needed to Register Printer
	 */
	public static void getCodes(Context context, ConfigRecord printer) {

		String notspec = context.getString(R.string.default_reg_value);
		String prefix = context.getString(R.string.config_prefix);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// A missing prefix preference falls back to config_prefix and the other three to
		// default_reg_value.
		String mpref = preferences.getString("key_prefix", prefix);
		String mcode = preferences.getString("key_system", notspec);
		String mpart = preferences.getString("key_partner", notspec);
		String mstor = preferences.getString("key_client", notspec);

		// MIST Get Codes finished
		Intent finIntent = new Intent();
		finIntent.setAction("Supervisor.ACTION_MIST_GETCODES_FINISHED");

		// Only the system, partner and client values are tested here, so an empty prefix still
		// proceeds. Missing registration is reported under the same action with an "error" extra,
		// and no request is sent.
		if (mcode.equals("") || mpart.equals("") || mstor.equals("")) {
			// Needs registration
			finIntent.putExtra("error", "NOT REGISTERED");
			LocalBroadcastManager.getInstance(context).sendBroadcast(finIntent);
			return;
		}

		// The login is the four values joined by hyphens in the order prefix, system, partner,
		// client, e.g. P-S-T-C.
		String alogin = "login=" + mpref + "-" + mcode + "-" + mpart + "-" + mstor;
		String adevi  = "devid=" + printer.getSerial();
		String adver  = "devvariant=" + printer.getModel();
		// The app name is the fallback version label, kept only if the package lookup below fails.
		String asrver = "cpmver=" + context.getResources().getString(R.string.app_name);

		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			asrver = "cpmver=" + pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			/* Do Nothing */
		}

		// The path comes from serverUrl, then login, nppas, device id, variant and version follow
		// as query parameters in that order.
		String url = serverUrl("https://api.example/mist/getcodes?") + alogin + "&nppas=NPPAS_PLACEHOLDER&" + adevi + "&" + adver + "&" + asrver;
		// Only spaces are percent-encoded; serial, model and version are otherwise inserted as
		// they are, so a model "AB 12" is sent as "AB%2012".
		url = url.replaceAll(" ", "%20");

		// Calls share one request queue.
		RequestQueue queue = requestQueue(context);

		// The full URL, login values included, goes to the debug log.
		AppLog.logDebug("MIST", context.getString(R.string.equals_send_mist_getcodes) + url, true);

		// Send GET to retrieve required codes
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, response -> {

				// Mist Codes received?
				if (response != null && response.length() > 0) {
					// The cast requires that getCodes was given a SupervisorService as context;
					// any other context throws ClassCastException here. From this point the task
					// owns the finishing intent and sends it when its SNMP reads end.
					GetCodesTask getcodesTask = new GetCodesTask((SupervisorService) context, response, printer, finIntent);
					getcodesTask.execute();
				} else {
					// An empty array from the server ends the flow at once with an error extra and
					// no printer queries.
					AppLog.logDebug("MIST", context.getString(R.string.equals_null_response_mist), true);
					finIntent.putExtra("error", context.getString(R.string.equals_null_response_mist));
					LocalBroadcastManager.getInstance(context).sendBroadcast(finIntent);
				}
			},
			error -> {

				if (error != null) {
					if (error.getMessage() != null) {
						// This exact message is logged as a JSON parse failure and any other
						// message is logged verbatim; either way the flow falls through to the
						// generic error broadcast below.
						if (error.getMessage().equals("org.json.JSONException: Unterminated array at character 1 of [")) {
							AppLog.logDebug("MIST", context.getString(R.string.equals_error_parsing_json), true);
						} else {
							AppLog.logDebug("MIST", "Error (Volley): " + error.getMessage(), true);
						}
					}
					if (error.getCause() != null) {
						AppLog.logDebug("MIST", "Error (Volley): " + error.getCause(), true);
					}
					if (error.getStackTrace() != null) {
						AppLog.logDebug("MIST", "Error (Volley) Stacktrace: " + Arrays.toString(error.getStackTrace()), true);
					}
				} else {
					AppLog.logDebug("MIST", context.getString(R.string.equals_unknown_error), true);
				}

				// The error text sent to receivers is fixed; the Volley message, cause and stack
				// trace go only to the log.
				finIntent.putExtra("error", "MIST Get Codes ERROR");
				LocalBroadcastManager.getInstance(context).sendBroadcast(finIntent);
			}
		);

		// The request runs on the queue's threads and Volley calls both listeners back on the main
		// thread, so this method returns before any broadcast is sent.
		queue.add(jsonArrayRequest);
	}

	/**
	 * Runs the SNMP reads the server asked for off the main thread, fills the finishing intent,
	 * then broadcasts it from onPostExecute. The service is held weakly so a pending task does not
	 * keep a stopped service alive; if it is gone at either step, nothing is broadcast.
	 */
	private static class GetCodesTask extends AsyncTask<Void, Void, Void> {

		private WeakReference<SupervisorService> parentActivityWeakRef;
		/**
		 * Server answer; read from index 0 onward, which exists because the caller starts the task
		 * only for non-empty arrays.
		 */
		private JSONArray codes;
		private ConfigRecord printer;
		/**
		 * Shared between the two steps: doInBackground adds "data" or "error", onPostExecute adds
		 * the printer details and sends it.
		 */
		private Intent intent;

		GetCodesTask(SupervisorService cppActivity, JSONArray jarray, ConfigRecord pInet, Intent finInt) {
			this.parentActivityWeakRef = new WeakReference<>(cppActivity);
			this.codes   = jarray;
			this.printer = pInet;
			this.intent  = finInt;
		}

		@Override
		protected Void doInBackground(Void... voids) {

			// Verify if parent service still exists
			SupervisorService supervisorService = parentActivityWeakRef.get();
			// Returning here also means onPostExecute finds the reference cleared and sends
			// nothing, so no finishing broadcast arrives.
			if(supervisorService == null)
				return null;

			AppLog.logDebug("MIST",supervisorService.getString(R.string.equals_mist_get_codes_response) + codes.toString(), true);
			// Collects one object keyed by the server's entry names; it is wrapped in a
			// one-element array at the end.
			JSONArray responseInsertMIST = new JSONArray();
			JSONObject insertData = new JSONObject();

			try {
				String OID; // JSON values
				String type;
				String origin;
				JSONObject corW = codes.getJSONObject(0);
				// A first element with STATUS NON takes a separate path: only when CX is GEN, WALK
				// is Y and WALKBRANCH is present is a single walk run, stored under the key
				// "WALK". If any of these tests fails, the object gets only the IP and serial
				// added below.
				if (corW.has("STATUS") && corW.getString("STATUS").equals("NON")) {
					AppLog.logDebug("MIST", "= STATUS = NON", true);
					if (corW.has("CX") && corW.getString("CX").equals("GEN")) {
						AppLog.logDebug("MIST", "= CX = GEN", true);
						if (corW.has("WALK") && corW.getString("WALK").equals("Y")) {
							AppLog.logDebug("MIST", "= WALK = Y", true);
							if (corW.has("WALKBRANCH")) {
								origin = corW.getString("WALKBRANCH");
								try {
									// Walk results are read in a fixed order: a non-null address
									// is recorded as "UnknownOID"; otherwise a non-empty service
									// list is used, and anything else is also "UnknownOID".
									DiscoveryResult result = SnmpClient.snmpWalk(printer.getIp(), origin);
									if (result.address != null) {
										String out = result.address;
										AppLog.logDebug("MIST", "SNMP pure walk " + origin + ": " + out, true);
										insertData.put("WALK", "UnknownOID");
									} else if (result.services != null && result.services.size() > 0) {
										List<ServiceInfo> list = result.services;
										// Each service becomes a "name:type:host" line ending in a
										// newline, so two entries give "n1:t1:h1\nn2:t2:h2\n".
										StringBuilder sb = new StringBuilder();
										for (int idj = 0; idj < list.size(); idj++) {
											ServiceInfo serviceInfo = list.get(idj);
											String ssr = serviceInfo.name + ":" + serviceInfo.type + ":" + serviceInfo.host;
											if (!ssr.equals("")) {
												sb.append(ssr).append("\n");
											}
										}
										AppLog.logMessage("MIST", "SNMP pure walk " + origin + ": " + sb, true, true);
										insertData.put("WALK", sb);
									} else {
										AppLog.logDebug("MIST", "SNMP pure walk " + origin + ": Null", true);
										insertData.put("WALK", "UnknownOID");
									}
								} catch (IOException e) {
									AppLog.logDebug("MIST", "SNMP pure walk " + origin + ":", true);
									e.printStackTrace();
									insertData.put("WALK", "UnknownOID");
								}
							}
						}
					}
				} else {
					try {
						// Otherwise each element is one object whose first key names the entry,
						// e.g. {"C5": {"OID": "...", "Type": "G"}}; that key is reused as the key
						// in insertData.
						for (int i = 0; i < codes.length(); i++) {
							String OIDx;
							corW = codes.getJSONObject(i);
							OIDx = corW.keys().next();
							// A missing OID or Type throws JSONException, caught below, which
							// stops the loop and discards the values already gathered.
							JSONObject OIDxW = (JSONObject) corW.get(OIDx);       // OID: { x ....... }
							OID  = (String) OIDxW.get("OID");
							type = (String) OIDxW.get("Type");
							// The type tests are separate ifs, not else-ifs, so a type that
							// matches none of them, such as "X", adds no entry for its key.
							if (type.equals("G")) { // Traditional GET ////////////////////////////////////////////
								KeyValue result = SnmpClient.snmpGet(printer.getIp(), OID);
								// A non-null value is logged but recorded as "UnknownOID"; only
								// the key form is parsed into a reading.
								if (result.value != null) {
									String out  = result.value;
									AppLog.logDebug("MIST", "SNMP Get " + OID + ": " + out, true);
									insertData.put(OIDx, "UnknownOID");
								} else if (result.key != null){
									String rawData = result.key;
									// Starts two characters after the last "=" and drops the final
									// character; for a key "k = v;" the "=" is at 2, so
									// substring(4, 5) gives "v".
									String out  = rawData.substring(rawData.lastIndexOf("=")+2, rawData.length()-1);
									AppLog.logDebug("MIST", "SNMP Get " + OID + ": " + out, true);
									insertData.put(OIDx, out);
								} else {
									AppLog.logDebug("MIST", "SNMP Get " + OID + ": Empty", true);
									insertData.put(OIDx, "UnknownOID");
								}
							}
							if (type.equals("W")) { // Traditional Walk ////////////////////////////////////////////
								try {
									DiscoveryResult result = SnmpClient.snmpWalk(printer.getIp(), OID);
									if (result.address != null) {
										String out = result.address;
										AppLog.logDebug("MIST", "SNMP walk " + OID + ": " + out, true);
										insertData.put(OIDx, "UnknownOID");
									} else if (result.services != null && result.services.size() > 0) {
										List<ServiceInfo> list = result.services;
										StringBuilder sb = new StringBuilder();
										// Hosts are joined with "- " between them, so hosts "a"
										// and "b" give "a- b"; empty hosts are skipped, but the
										// separator depends only on the index.
										for (int idj = 0; idj < list.size(); idj++) {
											ServiceInfo serviceInfo = list.get(idj);
											String ssr = serviceInfo.host;
											if (!ssr.equals("")) {
												AppLog.logDebug("MIST", "SNMP Walk " + OID + ": " + ssr, true);
												sb.append(ssr);
												if (idj < list.size()-1) sb.append("- ");
											}
										}
										AppLog.logDebug("MIST", "SNMP walk " + OID + ": " + sb, true);
										insertData.put(OIDx, sb);
									} else {
										AppLog.logDebug("MIST", "SNMP walk " + OID + ": Null", true);
										insertData.put(OIDx, "UnknownOID");
									}
								} catch (IOException e) {
									AppLog.logDebug("MIST", "SNMP walk " + OID + ":", true);
									e.printStackTrace();
									insertData.put(OIDx, "UnknownOID");
								}
							}
							// Builds the same "name:type:host" lines as the WALKBRANCH walk,
							// stored under the entry's own key; the raw service list is also
							// logged.
							if (type.equals("PW")) { // Pure Walk ////////////////////////////////////////////
								try {
									DiscoveryResult result = SnmpClient.snmpWalk(printer.getIp(), OID);
									if (result.address != null) {
										String out = result.address;
										AppLog.logDebug("MIST", "SNMP walk " + OID + ": " + out, true);
										insertData.put(OIDx, "UnknownOID");
									} else if (result.services != null && result.services.size() > 0) {
										AppLog.logDebug("MIST", "SNMP pure walk " + OID + ": " + result.services, true);
										List<ServiceInfo> list = result.services;
										StringBuilder sb = new StringBuilder();
										for (int idj = 0; idj < list.size(); idj++) {
											ServiceInfo serviceInfo = list.get(idj);
											String ssr = serviceInfo.name + ":" + serviceInfo.type + ":" + serviceInfo.host;
											if (!ssr.equals("")) {
												sb.append(ssr).append("\n");
											}
										}
										AppLog.logMessage("MIST", "SNMP pure walk " + OID + ": " + sb, true, true);
										insertData.put(OIDx, sb);
									} else {
										AppLog.logDebug("MIST", "SNMP pure walk " + OID + ": Null", true);
										insertData.put(OIDx, "UnknownOID");
									}
								} catch (IOException e) {
									AppLog.logDebug("MIST", "SNMP walk " + OID + ":", true);
									e.printStackTrace();
									insertData.put(OIDx, "UnknownOID");
								}
							}
							// MAC and BMAC are handled alike: the first host still non-empty after
							// normalizeMac is stored and the loop stops. If every host normalizes
							// to empty, the key gets no entry at all.
							if (type.equals("MAC") || type.equals("BMAC")) { // MAC ////////////////////////////////////////////
								try {

									DiscoveryResult result = SnmpClient.snmpWalk(printer.getIp(), OID);
									if (result.address != null) {
										String out = result.address;
										AppLog.logDebug("MIST", "SNMP (B)MAC " + OID + ": " + out, true);
										insertData.put(OIDx, "UnknownOID");
									} else if (result.services != null && result.services.size() > 0) {

										List<ServiceInfo> list = result.services;
										for (int idj = 0; idj < list.size(); idj++) {
											ServiceInfo serviceInfo = list.get(idj);
											String ssr = serviceInfo.host;
											ssr = NetworkUtils.normalizeMac(ssr);
											if (!ssr.equals("")) {
												AppLog.logDebug("MIST", "SNMP (B)MAC " + OID + ": " + ssr, true);
												insertData.put(OIDx, ssr);
												break;
											}
										}
									} else {
										AppLog.logDebug("MIST", "SNMP (B)MAC " + OID + ": Null", true);
										insertData.put(OIDx, "UnknownOID");
									}
								} catch (IOException e) {
									AppLog.logDebug("MIST", "SNMP (B)MAC " + OID + ":", true);
									e.printStackTrace();
									insertData.put(OIDx, "UnknownOID");
								}
							}
							// Reads one walk result at a zero-based position taken from the
							// characters after the first: "I2" reads index 2 and needs at least
							// three services, otherwise "UnknownOID" is stored.
							if (type.contains("I") && type.length() > 1) { // Walk value at given position ////////////////////
								int orig = 0;
								try {
									orig = Integer.valueOf(type.substring(1, type.length()));
									DiscoveryResult result = SnmpClient.snmpWalk(printer.getIp(), OID);
									if (result.address != null) {
										String out = result.address;
										AppLog.logDebug("MIST", "SNMP I" + orig + " " + OID + ": " + out, true);
										insertData.put(OIDx, "UnknownOID");
									} else if (result.services != null && result.services.size() > orig) {
										ServiceInfo serviceInfo = result.services.get(orig);
										AppLog.logDebug("MIST", "SNMP I" + orig + " " + OID + ": " + serviceInfo.host, true);
										insertData.put(OIDx, serviceInfo.host);
									} else {
										AppLog.logDebug("MIST", "SNMP I" + orig + " " + OID + ": Null", true);
										insertData.put(OIDx, "UnknownOID");
									}
								} catch (IOException e) {
									AppLog.logDebug("MIST", "SNMP I" + orig + " " + OID + ":", true);
									e.printStackTrace();
									insertData.put(OIDx, "UnknownOID");
								}
							}
						}
					} catch (JSONException e) {
						// Returning before the data extra is set means the broadcast carries only
						// this error and the printer details.
						AppLog.logDebug("MIST", "MIST Get Codes ERROR 2 (" + printer.getIp() + "): " + e.toString(), true);
						intent.putExtra("error", "MIST Get Codes ERROR 2: " + e.toString());
						return null;
					}
				}
				// Put in JSON /////////////////////////////////////
				insertData.put("C19", printer.getIp()); // C19 = IP address
				insertData.put("C0", printer.getSerial());   // C0  = Serial Number
				// Query MIST Insert ///////////////////////////////
				responseInsertMIST.put(insertData);
				AppLog.logDebug("MIST", supervisorService.getString(R.string.equals_send_mist_insert) + printer.getIp() + "):" + responseInsertMIST.toString(), true);
				// Sent as a string such as [{"C5":"v","C19":ip,"C0":serial}].
				intent.putExtra("data", responseInsertMIST.toString());
			} catch (JSONException e) {
				// Reached when reading the first element or the STATUS fields fails, or when a put
				// throws; no data extra is set then.
				AppLog.logDebug("MIST", "MIST Get Codes ERROR 1: " + e.toString(), true);
				e.printStackTrace();
				intent.putExtra("error", "MIST Get Codes ERROR 1: " + e.toString());
			}

			return null;
		}

		/**
		 * Runs on the main thread after doInBackground, including after an early error return, so
		 * the intent carries whatever that step set.
		 */
		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			// parent service isn't gone yet?
			SupervisorService supervisorService = parentActivityWeakRef.get();
			if (supervisorService == null)
				return;

			// Added whatever the outcome, so even an error broadcast names the printer by IP,
			// serial, model and SSID.
			intent.putExtra("printerIP", printer.getIp());
			intent.putExtra("printerSerial", printer.getSerial());
			intent.putExtra("printerModel", printer.getModel());
			intent.putExtra("printerSSID", printer.getSsid());
			LocalBroadcastManager.getInstance(supervisorService).sendBroadcast(intent);

		}
	}

	/**
	 * Insert Data to MIST after
	 * getCodes
	 */
	public static void insertCodes(Context context, JSONArray data, ConfigRecord printer) {

		// MIST Insert finished
		Intent finIntent = new Intent();
		// From the success listener, results arrive under this action as "data" "ok" plus
		// "printerSerial" on LOADED, as "error" otherwise, or with neither for an empty array.
		finIntent.setAction("Supervisor.ACTION_MIST_INSERT_FINISHED");

		RequestQueue queue = requestQueue(context);

		String notspec = context.getString(R.string.default_reg_value);
		String prefix  = context.getString(R.string.config_prefix);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		String mpref  = preferences.getString("key_prefix", prefix);
		String mcode  = preferences.getString("key_system", notspec);
		String mpart  = preferences.getString("key_partner", notspec);
		String mstor  = preferences.getString("key_client", notspec);

		// Check server details
		if (mpref.equals("") || mcode.equals("") || mpart.equals("") || mstor.equals("")) {
			// Needs registration
			finIntent.putExtra("error", "NOT REGISTERED");
			// Unlike getCodes, the prefix must be non-empty too; missing registration sends an
			// error and no request.
			LocalBroadcastManager.getInstance(context).sendBroadcast(finIntent);
			return;
		}

		// The registration values, collected data and context go to ProvisioningRequest; failures
		// go to ErrorBroadcastListener with the same intent.
		ProvisioningRequest mistInsertRequest = new ProvisioningRequest(Request.Method.POST, serverUrl("https://api.example/mist/insert"), response -> {

			// An empty body is an error; anything else must parse as a JSON array or the ERROR 3
			// branch runs.
			if (!response.equals("")) {

				AppLog.logDebug("MIST", context.getString(R.string.equals_mist_insert_response) + printer.getIp() + "): " + response, true);

				try {
					JSONArray ans = new JSONArray(response);
					if (ans.length() > 0) {

						// Only the first element is read, and STATUS, SERIAL and MODEL must all be
						// present or getString throws into the ERROR 3 branch.
						JSONObject id = ans.getJSONObject(0);
						String status = id.getString("STATUS");
						String serial = id.getString("SERIAL");
						String model  = id.getString("MODEL");

						switch(status) {
							// The record is looked up by the serial the server returned, not by
							// the serial of the printer passed in; an existing row is updated,
							// otherwise the passed printer is saved with the server's serial and
							// model.
							case "LOADED":
								// (re)Add printer
								ConfigRecord cfgPrinter = SQLite.select()
										.from(ConfigRecord.class)
										.where(PrinterAdapter.serial.eq(serial))
										.querySingle();
								if (cfgPrinter != null) {
									cfgPrinter.setSerial(serial);
									cfgPrinter.setModel(model);
									cfgPrinter.setLastSeen(AppLog.currentDateTime());
									cfgPrinter.setLoaded(true);
									cfgPrinter.update();
								} else {
									printer.setSerial(serial);
									printer.setModel(model);
									printer.setLastSeen(AppLog.currentDateTime());
									printer.setLoaded(true);
									printer.save();
								}
								finIntent.putExtra("printerSerial", serial);
								finIntent.putExtra("data", "ok");
								break;
							case "REJECTED":
								AppLog.logDebug("MIST", "REJECTED", true);
								finIntent.putExtra("error", "REJECTED");
								break;
							default:
								AppLog.logDebug("MIST", "UNKNOWN RESPONSE: " + status, true);
								finIntent.putExtra("error", "UNKNOWN RESPONSE");
								break;
						}

					} else {
						// An empty array is only logged, so the broadcast below carries neither
						// data nor error.
						AppLog.logDebug("MIST", "MIST Insert: []", true);
					}
				} catch (JSONException e) {
					AppLog.logDebug("MIST", "ERROR  3: " + e.toString(), true);
					finIntent.putExtra("error", "ERROR 3: " + e.toString());
					e.printStackTrace();
				}

			} else {
				AppLog.logDebug("MIST", "Insert response: empty", true);
				finIntent.putExtra("error", "Insert response: empty");
			}

			// Sent once per response, after whichever branch ran.
			LocalBroadcastManager.getInstance(context).sendBroadcast(finIntent);
		}, new ErrorBroadcastListener(finIntent, context), mpref, mcode, mpart, mstor, data, context);

		queue.add(mistInsertRequest);

	}

	/**
	 * Fetch cloud data of the printer
	 * with the given serial number
	 */
	public static void fetchCloud(Context context, String serial) {

		// Shares the queue with the other calls.
		RequestQueue queue = requestQueue(context);

		// MIST fetch cloud data finished
		Intent finIntent = new Intent();
		finIntent.setAction("Supervisor.ACTION_MIST_CLOUD_FINISHED");

		String notspec = context.getString(R.string.default_reg_value);
		String prefix  = context.getString(R.string.config_prefix);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String mpref  = preferences.getString("key_prefix", prefix);
		String mcode  = preferences.getString("key_system", notspec);
		String mpart  = preferences.getString("key_partner", notspec);
		String mstor  = preferences.getString("key_client", notspec);

		// The registration values are read but not checked; they are passed to the request as they
		// are.
		AppLog.logDebug("MIST", "Fetching cloud data for serial: " + serial, true);

		// Empty serial
		if (serial.equals("")) {
			// An empty serial ends the call before any request, with an error extra.
			finIntent.putExtra("error", "MIST Cloud: Needs a serial number");
			LocalBroadcastManager.getInstance(context).sendBroadcast(finIntent);
			return;
		}

		// The serial and the four registration values go to LicenceSearchRequest; the success
		// listener gets the raw body as a string.
		LicenceSearchRequest cloudRequest = new LicenceSearchRequest(Request.Method.POST, serverUrl("https://api.example/panel/cloud/xnbp"), response -> {

			// No data
			if (response.equals("")) {
				// An empty body resets the stored record: color is set true and every level,
				// remaining days, remaining pages, waste and durability field to -1. With no
				// record for this serial, the broadcast carries neither data nor error.
				ConfigRecord printer = SQLite.select()
						.from(ConfigRecord.class)
						.where(PrinterAdapter.serial.eq(serial))
						.querySingle();
				if (printer != null) {
					printer.setColor(true);
					printer.setBlackLevel(-1);
					printer.setCyanLevel(-1);
					printer.setMagentaLevel(-1);
					printer.setYellowLevel(-1);
					printer.setBlackRemainDays(-1);
					printer.setCyanRemainDays(-1);
					printer.setMagentaRemainDays(-1);
					printer.setYellowRemainDays(-1);
					printer.setBlackRemainPages(-1);
					printer.setCyanRemainPages(-1);
					printer.setMagentaRemainPages(-1);
					printer.setYellowRemainPages(-1);
					printer.setBlackWaste(-1);
					printer.setCyanWaste(-1);
					printer.setMagentaWaste(-1);
					printer.setYellowWaste(-1);
					printer.setBlackDurability(-1);
					printer.setCyanDurability(-1);
					printer.setMagentaDurability(-1);
					printer.setYellowDurability(-1);
					finIntent.putExtra("data", "ok");
					printer.update();
				}
			} else {
				try {
					JSONObject jsonObject = new JSONObject(response);
					Iterator<String> iter = jsonObject.keys();
					// Only the first key of the response object is read. An empty object makes
					// next() throw NoSuchElementException, caught below with the JSON errors.
					String key = iter.next();
					// The value under that key must be an array; its first object holds the
					// printer data.
					JSONArray jsonArray   = jsonObject.getJSONArray(key);
					// Printer Data
					JSONObject dataX     = jsonArray.getJSONObject(0);

					ConfigRecord cfgPrinter = SQLite.select()
							.from(ConfigRecord.class)
							.where(PrinterAdapter.serial.eq(serial))
							.querySingle();
					if (cfgPrinter != null) {
						// A Date of "0000-00-00" leaves the record untouched and the broadcast
						// carries no extras; the same holds when no record matches the serial.
						if (!dataX.getString("Date").equals("0000-00-00")) { // 0000-00-00 means no data
							JSONObject mTonerY = dataX.getJSONObject("Black Toner");
							// Black toner is read whenever there is data; Level is read as a long
							// and narrowed to int.
							cfgPrinter.setBlackLevel((int)mTonerY.getLong("Level"));
							cfgPrinter.setBlackRemainDays(mTonerY.getInt("Remain Days"));
							cfgPrinter.setBlackRemainPages(mTonerY.getInt("Remain Pages"));
							cfgPrinter.setBlackWaste(mTonerY.getInt("Underutilized"));
							cfgPrinter.setBlackDurability(mTonerY.getInt("Real Durability"));

							// Cyan Toner marks a four-toner printer, and then Magenta Toner and
							// Yellow Toner must also be present. With neither Cyan Toner nor CMY
							// Toner, the color flag and color fields keep their stored values.
							if (dataX.has("Cyan Toner")) { // CMYK printer

								cfgPrinter.setColor(true);
								mTonerY = dataX.getJSONObject("Cyan Toner");
								cfgPrinter.setCyanLevel((int)mTonerY.getLong("Level"));
								cfgPrinter.setCyanRemainDays(mTonerY.getInt("Remain Days"));
								cfgPrinter.setCyanRemainPages(mTonerY.getInt("Remain Pages"));
								cfgPrinter.setCyanWaste(mTonerY.getInt("Underutilized"));
								cfgPrinter.setCyanDurability(mTonerY.getInt("Real Durability"));

								mTonerY = dataX.getJSONObject("Magenta Toner");
								cfgPrinter.setMagentaLevel((int)mTonerY.getLong("Level"));
								cfgPrinter.setMagentaRemainDays(mTonerY.getInt("Remain Days"));
								cfgPrinter.setMagentaRemainPages(mTonerY.getInt("Remain Pages"));
								cfgPrinter.setMagentaWaste(mTonerY.getInt("Underutilized"));
								cfgPrinter.setMagentaDurability(mTonerY.getInt("Real Durability"));

								mTonerY = dataX.getJSONObject("Yellow Toner");
								cfgPrinter.setYellowLevel((int)mTonerY.getLong("Level"));
								cfgPrinter.setYellowRemainDays(mTonerY.getInt("Remain Days"));
								cfgPrinter.setYellowRemainPages(mTonerY.getInt("Remain Pages"));
								cfgPrinter.setYellowWaste(mTonerY.getInt("Underutilized"));
								cfgPrinter.setYellowDurability(mTonerY.getInt("Real Durability"));

							} else if (dataX.has("CMY Toner")) {  // CMY printer

								// A single CMY Toner block gives cyan, magenta and yellow the same
								// figures, e.g. a Level of 40 sets all three levels to 40.
								cfgPrinter.setColor(true);
								mTonerY = dataX.getJSONObject("CMY Toner");

								int cmyvalue = (int)mTonerY.getLong("Level");
								cfgPrinter.setCyanLevel(cmyvalue);
								cfgPrinter.setMagentaLevel(cmyvalue);
								cfgPrinter.setYellowLevel(cmyvalue);

								cmyvalue = mTonerY.getInt("Remain Days");              // Common Days
								cfgPrinter.setCyanRemainDays(cmyvalue);
								cfgPrinter.setMagentaRemainDays(cmyvalue);
								cfgPrinter.setYellowRemainDays(cmyvalue);

								cmyvalue = mTonerY.getInt("Remain Pages");             // Common Pages
								cfgPrinter.setCyanRemainPages(cmyvalue);
								cfgPrinter.setMagentaRemainPages(cmyvalue);
								cfgPrinter.setYellowRemainPages(cmyvalue);

								cmyvalue = mTonerY.getInt("Underutilized");            // Common Under
								cfgPrinter.setCyanWaste(cmyvalue);
								cfgPrinter.setMagentaWaste(cmyvalue);
								cfgPrinter.setYellowWaste(cmyvalue);

								cmyvalue = mTonerY.getInt("Real Durability");          // Common real durability
								cfgPrinter.setCyanDurability(cmyvalue);
								cfgPrinter.setMagentaDurability(cmyvalue);
								cfgPrinter.setYellowDurability(cmyvalue);

							}

							// Each monthly page count has its own try, so a missing count is
							// skipped without stopping the update.
							try {
								int strony = dataX.getInt("Black Pages of the month");
								AppLog.logMessage("MIST", "["  + cfgPrinter.getSerial() + "] Black pages this month: " + strony, true, false);
								cfgPrinter.setBlackPagesOfMonth(strony);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								int strony = dataX.getInt("Color Pages of the month");
								AppLog.logMessage("MIST", "[" + cfgPrinter.getSerial() + "] Color pages this month: " + strony, true, false);
								cfgPrinter.setColorPagesOfMonth(strony);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Saved only after all toner reads succeed; an exception before this
							// point leaves the stored row unchanged.
							cfgPrinter.update();
							finIntent.putExtra("data", "ok");
						}
					}
				} catch (JSONException | NoSuchElementException e) {
					// Also catches the NoSuchElementException from an empty response object; the
					// exception message becomes the error extra.
					AppLog.logDebug("MIST", "MIST cloud: ERROR", true);
					e.printStackTrace();
					finIntent.putExtra("error", e.getMessage());
				}
			}
			LocalBroadcastManager.getInstance(context).sendBroadcast(finIntent);
		}, error -> {
			// The status code is reported only when a response with data came back; otherwise the
			// broadcast carries no extras.
			NetworkResponse networkResponse = error.networkResponse;
			if (networkResponse != null && networkResponse.data != null) {
				finIntent.putExtra("error", "MIST Cloud: " + networkResponse.statusCode);
			}
			LocalBroadcastManager.getInstance(context).sendBroadcast(finIntent);
		}, serial, mpref, mcode, mpart, mstor);

		queue.add(cloudRequest);

	}

	/**
	 * Send the registration details to MIST for validation
	 */
	public static void validate(Context context, String prefix,
	                            String systemId, String partnerId, String clientId) {

		// Builds a new queue, with its own dispatcher threads, on each call instead of using the
		// shared one from requestQueue.
		RequestQueue queue = Volley.newRequestQueue(context);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// The success listener gets the preferences together with the four submitted values; this
		// method sends no broadcast itself.
		AppRegistrationRequest appValidRequest = new AppRegistrationRequest(Request.Method.POST,
				serverUrl("https://api.example/mist/valid"), new LicenceUpdateListener(preferences, prefix, systemId, partnerId, clientId, context),
				new LicenceErrorListener(context), prefix, systemId, partnerId, clientId, context);

		queue.add(appValidRequest);

	}


}

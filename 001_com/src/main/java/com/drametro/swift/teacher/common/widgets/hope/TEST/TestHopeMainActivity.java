/*
 * Runs a test screen for the update flow over a socket connection. On creation it fetches a
 * version manifest over HTTP, keeps the launcher and updater entries with their target version
 * codes, and enables the connect buttons. Connecting opens a socket delegate to the typed address,
 * with this activity receiving its callbacks. In auto mode each step starts the next: connect
 * sends a version check, the reply's current versions decide what to download, each download is
 * sent as a file, and each file-received reply sends an install request. The manual buttons run
 * the same steps one at a time, using the radio group to pick the package.
 */
package com.drametro.swift.teacher.common.widgets.hope.TEST;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.drametro.swift.teacher.R;
import com.drametro.hope.common.message.ECommand;
import com.drametro.swift.teacher.common.widgets.hope.message.HopeMessage;
import com.drametro.swift.teacher.common.widgets.hope.net.http.HopeHttpDownload;
import com.drametro.swift.teacher.common.widgets.hope.net.socket.HopeESocketServiceType;
import com.drametro.swift.teacher.common.widgets.hope.net.socket.HopeISocketConsumer;
import com.drametro.swift.teacher.common.widgets.hope.net.socket.HopeSocketDelegate;
import com.drametro.swift.teacher.common.widgets.hope.utils.HopeApi;
import com.drametro.swift.teacher.common.widgets.hope.utils.HopeTrack;
import com.drametro.swift.teacher.common.widgets.hope.utils.HopeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the socket consumer and the click listener, so socket callbacks and button
 * clicks work on the same fields.
 */
public class TestHopeMainActivity extends Activity implements HopeISocketConsumer, View.OnClickListener {

	private final static String TAG = TestHopeMainActivity.class.getName();
	
	private EditText editIP;
	private Button btnAuto;
	private Button btnConnect;
	private Button btnDownload;
	private Button btnSendCheck;
	private Button btnSendFile;
	private Button btnSendUpdate;
	private RadioGroup radiogroup;
	private TextView textStatus;
	
	private HopeApi api;
	private HopeSocketDelegate delegate;
	/**
	 * Set by the auto button and cleared when connect() disconnects; it decides whether
	 * onConnected, the version-check reply, finished downloads and file-received replies start the
	 * next step.
	 */
	private boolean isAuto = false;
	/**
	 * Becomes true as soon as startListen is called, before onConnected arrives; onDestroy and
	 * connect() use it to decide whether the delegate must be stopped.
	 */
	private boolean connected = false;
	/**
	 * Assigned by the download listeners; the file-received handler compares their names with the
	 * received file name to choose the appid.
	 */
	private File launcherFile;
	private File updaterFile;

	/**
	 * Target versions from the manifest, 0 when the entry has no "version".
	 */
	private int launcherVersionCode;
	private int updaterVersionCode;

	/**
	 * Versions reported by the peer; they stay 0 until a check reply arrives, so any manifest
	 * version above 0 counts as newer.
	 */
	private int launcherCurrentVersionCode;
	private int updaterCurrentVersionCode;
	
	/**
	 * Manifest entries, null until check() succeeds; download() reads their "codebase" URLs.
	 */
	private JSONObject launcherObj;
	private JSONObject updaterObj;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_hope_main);
		
		editIP = (EditText) findViewById(R.id.editIP);
		btnAuto = (Button) findViewById(R.id.btnAuto);
		btnConnect = (Button) findViewById(R.id.btnConnect);
		btnSendCheck = (Button) findViewById(R.id.btnSendCheck);
		btnDownload = (Button) findViewById(R.id.btnDownload);
		btnSendFile = (Button) findViewById(R.id.btnSendFile);
		btnSendUpdate = (Button) findViewById(R.id.btnSendUpdate);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		textStatus = (TextView) findViewById(R.id.textStatus);
		
		btnAuto.setOnClickListener(this);
		btnConnect.setOnClickListener(this);
		btnSendCheck.setOnClickListener(this);
		btnDownload.setOnClickListener(this);
		btnSendFile.setOnClickListener(this);
		btnSendUpdate.setOnClickListener(this);
		
		// Must exist before check() below, which queues its request on it.
		api = new HopeApi(this);
		
		check();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancels pending HTTP requests; the socket is stopped only when the connected flag says a
		// delegate was started.
		api.stopRequest();
		if (connected) {
			delegate.stopListen();
			connected = false;
		}
	}
	
	private void check() {
		StringBuilder sb = new StringBuilder(HopeApi.UPDATE_URL);
		// The millisecond timestamp makes each request URL distinct, so a cached manifest response
		// is not reused.
		sb.append("?").append((new Date()).getTime());
		
		api.request(new JsonObjectRequest(Method.GET, sb.toString(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The raw response is shown before any parsing, even when its status is not a
				// success.
				textStatus.append(response.toString()); 
				
				JSONObject resultObj = response.optJSONObject("result");
				// A missing "status" reads as 0 through optInt and is treated as success; a
				// missing "result" or a non-zero status leaves the buttons unchanged.
				if (null != resultObj && resultObj.optInt("status") == 0) {
				JSONObject dataObj = response.optJSONObject("data");
				
				// The entries are keyed by the same fixed appid strings that the install requests
				// send.
				launcherObj = dataObj.optJSONObject("855650E5-CE96-4C42-86C3-292BD17644D9");
				updaterObj = dataObj.optJSONObject("2A882E39-4DAC-435C-8BDF-00B0CBC2BEB4");
				
				launcherVersionCode = launcherObj.optInt("version", 0);
				updaterVersionCode = updaterObj.optInt("version", 0);

				btnAuto.setEnabled(true);
				btnConnect.setEnabled(true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				// On failure the error is only logged and shown, and the connect buttons stay as
				// they were.
				HopeTrack.e(TestHopeMainActivity.TAG, e.getMessage(), e);
				textStatus.append(e.toString() + "\n");
			}
		}));

	}

	@Override
	public void onConnected() {
		textStatus.append("onConnected.\n");
		btnConnect.setText("Disconnect");
		btnSendCheck.setEnabled(true);
		btnDownload.setEnabled(true);
		btnSendFile.setEnabled(true);
		btnSendUpdate.setEnabled(true);
		
		// Auto mode starts its chain here, once the socket is actually connected.
		if (isAuto) {
			sendCheck();
		}
	}

	@Override
	public void onDisconnected() {
		textStatus.append("onDisconnected.\n");
		// Resets the label and disables the actions but leaves the connected and isAuto flags as
		// they are.
		btnConnect.setText("Connect Server");
		btnSendCheck.setEnabled(false);
		btnDownload.setEnabled(false);
		btnSendFile.setEnabled(false);
		btnSendUpdate.setEnabled(false);
	}

	@Override
	public void onReceived(HopeMessage message) {
		textStatus.append("onReceived: " + message.getMessage() + "\n");
		// Messages with a valid command of their own trigger no action; replies are dispatched by
		// the command of the request they answer.
		if (ECommand.isValid(message.getCommand())) {
			ECommand.valueOf(message.getCommand());
		} else if(ECommand.isValid(message.getRequestCommand())){
			switch (ECommand.valueOf(message.getRequestCommand())){
			case UPDATE_CHECK_VERSION:
				// Missing keys read as 0, so, for example, a manifest version of 4 against a
				// missing updater_version makes the updater download.
				updaterCurrentVersionCode = message.getDataObj().optInt("updater_version");
				launcherCurrentVersionCode = message.getDataObj().optInt("launcher_version");
				if (isAuto) {
					download();
				}
				
				break;
			case UPDATE:
				try {
					// While connected with a live delegate, connect() takes its disconnect branch,
					// which also clears isAuto and ends the auto chain.
					connect();
					textStatus.append("Update completed.\n");
					textStatus.append("Disconnected.\n"); 
				} catch (IOException e) {
					HopeTrack.e(TAG, e.getMessage(), e);
					textStatus.append(e.toString() + "\n");
				}
				break;
			case FILE_RECEIVED:
				try {
					if (isAuto) {
						// The received name is matched against the downloaded files to choose the
						// appid; if neither matches, the request goes out with only the file and
						// action params.
						String filename = (String)message.getParam("file");
						HopeMessage msg = HopeMessage.createRequestMessage(ECommand.UPDATE);
						if (null != launcherFile && launcherFile.exists() && launcherFile.getName().equals(filename)) {
							msg.setParam("appid", "855650E5-CE96-4C42-86C3-292BD17644D9");
						}else if (null != updaterFile && updaterFile.exists() && updaterFile.getName().equals(filename)){
							msg.setParam("appid", "2A882E39-4DAC-435C-8BDF-00B0CBC2BEB4");
						}
						
						msg.setParam("file", filename);
						msg.setParam("action", "install");
						sendUpdate(msg);
					}
				} catch (JSONException e) {
					HopeTrack.e(TAG, e.getMessage(), e);
				}
				break;
				default:
					break;
			}
		} else {
			// Reached when neither the command nor the request command is valid.
			HopeUtils.NOTREACHED();
		}
	}

	@Override
	public void onFileReceived(HopeMessage message) {
		textStatus.append("onFileReceived: " +  message.getMessage() + "\n");
	}

	@Override
	public void onFileReceiveFailed() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAuto:
			try {
				// Set before connecting so that onConnected sends the check; if the call
				// disconnects instead, connect() clears it again.
				isAuto = true;
				connect();
			} catch (IOException e) {
				HopeTrack.e(TAG, e.getMessage(), e);
				textStatus.append(e.toString() + "\n");
			}
			break;
		case R.id.btnConnect:
			try {
				connect();
			} catch (IOException e) {
				HopeTrack.e(TAG, e.getMessage(), e);
				textStatus.append(e.toString() + "\n");
			}
			break;
		case R.id.btnSendCheck:
			sendCheck();
			break;
		case R.id.btnDownload:
			download();
			break;
		case R.id.btnSendFile:
			// Null makes sendFile choose the file from the radio group.
			sendFile(null);
			break;
		case R.id.btnSendUpdate:
			sendUpdate(null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Toggles the socket connection: disconnects if connected, connects otherwise.
	 * @throws IOException
	 */
	private void connect() throws IOException  {

		// Disconnects only when the flag is set and the delegate reports alive; a dead delegate
		// with the flag still set is stopped and replaced below.
		if(connected && delegate.isAlive()) {
			delegate.stopListen();
			btnConnect.setText("Connect Server");
			textStatus.setText("Status:\n");
			textStatus.append("Disconnected.\n"); 
			connected = false;
			isAuto = false;
		} else {
			if (connected) {
				delegate.stopListen();
			}
			// The delegate targets the typed address with the UPDATE service type; files it
			// receives are saved under the external storage path set next.
			delegate = HopeSocketDelegate.getInstance(this, editIP.getText().toString(), HopeESocketServiceType.UPDATE);
			delegate.setReceivedFilePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/drametro/clientreceived");

			delegate.startListen();
			// The label shows Connecting until onConnected changes it to Disconnect, although the
			// connected flag is already true.
			btnConnect.setText("Connecting");
			textStatus.setText("Status:\n");
			textStatus.append("Connected.\n"); 
			connected = true;
		}
	}
	
	/**
	 * send check
	 */
	private void sendCheck() {
		try {
			// Needs a delegate, which exists once connect() has run; both callers are reachable
			// only after that.
			HopeMessage msg = HopeMessage.createRequestMessage(ECommand.UPDATE_CHECK_VERSION);
			delegate.send(msg);
		} catch (JSONException e) {
			HopeTrack.e(TAG, e.getMessage(), e);
			textStatus.append(e.toString() + "\n");
		} catch (SocketException e) {
			HopeTrack.e(TAG, e.getMessage(), e);
			textStatus.append(e.toString() + "\n");
		}
	}
	
	/**
	 * download file
	 */
	private void download() {
		// Each package is checked separately, so both may download at once; for example, updater 3
		// against 4 downloads, while launcher 5 against 5 is skipped.
		if (updaterCurrentVersionCode < updaterVersionCode) {
			HopeTrack.i(TAG, "The updater needs update.");
			textStatus.append("The updater needs update.\n");
			String url = updaterObj.optString("codebase");
			HopeTrack.i(TAG, url);
			// The updater is saved under a download subfolder, while the launcher below goes to
			// the storage root.
			HopeHttpDownload download = new HopeHttpDownload(url, Environment.getExternalStorageDirectory().getAbsolutePath() + "/drametro/download",
					null, new HopeHttpDownload.Listener() {
				@Override
				public void onDownloaded(File file) {
					HopeTrack.i(TestHopeMainActivity.TAG, "download finish: " + file.getName());
					textStatus.append("download finish: " + file.getName() + "\n"); 
					// Kept so the file-received handler and the manual send and install buttons
					// can find this file.
					updaterFile = file;
					if (isAuto) {
						sendFile(file);
					}
				}

				@Override
				public void onDownloadError(Exception e) {
					HopeTrack.e(TestHopeMainActivity.TAG, e.getMessage(), e);
					textStatus.append(e.toString() + "\n");
				}
			});
			HopeTrack.i(TAG, "Start download the file:" + url);
			textStatus.append("Start download the file: " + url + "\n");
			download.download();
		} 
		// Not an else branch, so the launcher is checked even when the updater also needs an
		// update.
		if (launcherCurrentVersionCode < launcherVersionCode){
			HopeTrack.i(TAG, "The launcher needs update.");
			textStatus.append("The launcher needs update.\n");
			String url = launcherObj.optString("codebase");
			HopeTrack.i(TAG, url);
			HopeHttpDownload download = new HopeHttpDownload(url, Environment.getExternalStorageDirectory().getAbsolutePath(),
					null, new HopeHttpDownload.Listener() {
				@Override
				public void onDownloaded(File file) {
					HopeTrack.i(TestHopeMainActivity.TAG, "download finish: " + file.getName());
					textStatus.append("download finish: " + file.getName() + "\n"); 
					// Kept for name matching in the file-received handler and for the manual
					// buttons.
					launcherFile = file;
					if (isAuto) {
						sendFile(file);
					}
				}

				@Override
				public void onDownloadError(Exception e) {
					HopeTrack.e(TestHopeMainActivity.TAG, e.getMessage(), e);
					textStatus.append(e.toString() + "\n");
				}
			});
			HopeTrack.i(TAG, "Start download the file:" + url);
			textStatus.append("Start download the file: " + url + "\n");
			download.download();
		}
	}
	
	/**
	 * send file
	 * @param file the file to send, or null to send the one selected in the radio group
	 */
	private void sendFile(File file) {
		try {
			// A given file is sent without checks and reported as uploaded; the radio path below
			// checks the file and reports nothing on success.
			if (null != file) {
				delegate.send(file);
				textStatus.append("The file is uploaded.\n");
			} else {
				if (radiogroup.getCheckedRadioButtonId() == R.id.radioLauncher) {
					// The selected file must be set, must exist and must be a regular file,
					// otherwise nothing is sent.
					if (null != launcherFile && launcherFile.exists() && launcherFile.isFile()) {
						delegate.send(launcherFile);
					} else {
						HopeTrack.i(TAG, "The file is illegal. Check the file please.");
						textStatus.append("The file is illegal. Check the file please.\n");
					}
				} else if (radiogroup.getCheckedRadioButtonId() == R.id.radioUpdater) {
					if (null != updaterFile && updaterFile.exists() && updaterFile.isFile()) {
						delegate.send(updaterFile);
					} else {
						HopeTrack.i(TAG, "The file is illegal. Check the file please.");
						textStatus.append("The file is illegal. Check the file please.\n");
					}
				} else {
					HopeTrack.i(TAG, "Select the file to addDrafts please.");
					textStatus.append("Select the file to addDrafts please.\n");
				} 
			}
		} catch (SocketException e) {
			HopeTrack.e(TAG, e.getMessage(), e);
			textStatus.append(e.toString() + "\n");
		} catch (FileNotFoundException e) {
			HopeTrack.e(TAG, e.getMessage(), e);
			textStatus.append(e.toString() + "\n");
		}
	}
	
	private void sendUpdate(HopeMessage msg) {
		try {
			// Null builds an install request from the radio selection; the auto chain passes a
			// message it has already filled.
			if (null == msg) {
				msg = HopeMessage.createRequestMessage(ECommand.UPDATE);
				msg.setParam("action", "install");
				 // The appid is set first, and an invalid file returns before anything is sent.
				 if (radiogroup.getCheckedRadioButtonId() == R.id.radioLauncher) {
					 msg.setParam("appid", "855650E5-CE96-4C42-86C3-292BD17644D9");
					 if (null != launcherFile && launcherFile.exists() && launcherFile.isFile()) {
							msg.setParam("file", launcherFile.getName());
						} else {
							HopeTrack.i(TAG, "The file is illegal. Check the file please.");
							textStatus.append("The file is illegal. Check the file please.\n");
							return;
						}
					} else if (radiogroup.getCheckedRadioButtonId() == R.id.radioUpdater) {
						msg.setParam("appid", "2A882E39-4DAC-435C-8BDF-00B0CBC2BEB4");
						if (null != updaterFile && updaterFile.exists() && updaterFile.isFile()) {
							msg.setParam("file", updaterFile.getName());
						} else {
							HopeTrack.i(TAG, "The file is illegal. Check the file please.");
							textStatus.append("The file is illegal. Check the file please.\n");
							return;
						}
					} else {
						HopeTrack.i(TAG, "Select the file to update please.");
						textStatus.append("Select the file to addDrafts please.\n");
						return;
					} 
			}
			
			// Sends either the message passed in or the one built above; socket and JSON errors
			// are only logged and shown.
			delegate.send(msg);
			textStatus.append("The update message has sent.\n"); 
			
		} catch (SocketException e) {
			HopeTrack.e(TAG, e.getMessage(), e);
			textStatus.append(e.toString() + "\n");
		} catch (JSONException e) {
			HopeTrack.e(TAG, e.getMessage(), e);
			textStatus.append(e.toString() + "\n");
		}
	}

}

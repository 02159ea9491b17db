/*
 * Connects native game code to Google Play Games sign-in, leaderboards, achievements, cloud save
 * snapshots, two-player real-time rooms and in-app price lookup. Native code sends JSON commands
 * to mxPlayGameMessage, which turns each into a Message for MyHandler, so the actual work runs
 * later on the handler's looper thread. Results, room events and incoming peer messages go back as
 * JSON strings through NativeMethods.NativeMxPlayGameMessageEnd, most of them wrapped by setData.
 * Save data lives in m_saveString: saveSnapshot uploads it and loadFromSnapshot may replace it,
 * and both are gated on m_bDisconnected and on the client being connected. Room state (mRoomId,
 * mParticipants and this player's ids) is filled by the room callbacks and read by the send and
 * leave methods.
 */
package com.evvolia.towerking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots.OpenSnapshotResult;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.evvolia.payment.PaymentManager;
import com.evvolia.payment.google.IabHelper;
import com.evvolia.payment.google.IabResult;
import com.evvolia.payment.google.Inventory;
import com.evvolia.payment.google.SkuDetails;
import com.evvolia.util.JniMethods;
import com.evvolia.util.NativeMethods;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onActivityResult, onSignInSucceeded, onSignInFailed, onStart and onStop are plain public methods
 * rather than interface callbacks, so the save, invite, reconnect and room-leave flows that depend
 * on them run only when the owning activity calls them.
 */
public class MxPlayGameMultiListener implements RealTimeMessageReceivedListener,RoomStatusUpdateListener,RoomUpdateListener,OnInvitationReceivedListener,GoogleApiClient.ConnectionCallbacks
{
	/**
	 * Supplies the API client, sign-in state, launch invitation id and window; every Games call in
	 * this class goes through activity.getApiClient().
	 */
	public BaseGameActivity activity;
	
	/**
	 * Gates every snapshot open, read and write in saveSnapshot, loadFromSnapshot,
	 * resolveSnapshotConflict and writeSnapshot; the constructor sets it to true, so nothing is
	 * saved or loaded until onSignInSucceeded clears it.
	 */
	private boolean m_bDisconnected = false;//false: 로그인상태,	true: 로그아웃상태

	/**
	 * Unique name opened when a snapshot is requested without metadata; RC_SELECT_SNAPSHOT and
	 * RC_LIST_SAVED_GAMES results replace it, so later saves with null metadata go to the chosen
	 * or newly named slot.
	 */
	private String currentSaveName = "mxsaveSnap";
	/**
	 * Intent extras read by onActivityResult for RC_SAVE_SNAPSHOT and RC_LOAD_SNAPSHOT;
	 * resolveSnapshotConflict builds its intent with SNAPSHOT_METADATA only, so there CONFLICT_ID
	 * reads as null and RETRY_COUNT falls back to 1.
	 */
	public static final String SNAPSHOT_METADATA = "snapshotmeta";
	public static final String SNAPSHOT_METADATA_LIST = "snapshotmetaList";
	public static final String RETRY_COUNT = "retrycount";
	public static final String CONFLICT_ID = "conflictId";
	
	/***** 상수값들 *************************************/
	public static final int VAR_GAMEID = 1221;
	public static final boolean DEBUG_ON = false;//디버그 표시를 하기 위함
	public static final String TAG = "MxPlayGameMultiListener";

	private static final int OUR_STATE_KEY = 0;

	/**
	 * Key and values of the cmd field: mxPlayGameMessage compares incoming commands against these,
	 * and replies reuse login, logout, onmessage, onerror, onsetdata and the invite values as
	 * their own cmd.
	 */
	public static final String PLAYGAME_KEY_COMMAND = "cmd";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_LOGIN = "googlelogin";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_LOGOUT = "googlelogout";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_LEADERBOARD = "googleleaderboard";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_ACHIVEMENT = "googleachivement";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_INVITE = "googleinvite";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_INVITE_VIEW = "googleinviteview";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_GCMINVITEED_PROCOK = "gcminviteedok";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_INVITEED_PROCOK = "googleinviteedok";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_INVITEED = "googleinviteed";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_GCMINVITEED = "gcminviteed";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_STARTMATCH = "startmatch";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_LEAVEMATCH = "leavematch";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_GAMESTART = "gamestart";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_SENDMESSAGE = "sndmsg";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_SENDMESSAGE_UNRELIABLE = "sndmsgun";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_SENDMESSAGETO = "sndmsgto";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_ONMESSAGE = "onmessage";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_ONERROR = "onerror";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_SETDATA = "onsetdata";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_UNLOCKACHIVEMENT = "unlockachivement";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_CHANGELEADERBOARD_1 = "changeleaderboard_1";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_CHANGELEADERBOARD_2 = "changeleaderboard_2";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_CHANGEJAVADATA = "changejavadata";
	public static final String PLAYGAME_VALUE_COMMAND_GOO_REQUEST_ITEMPRICE = "reqitemprice";

	/**
	 * ret_code values: success marks ordinary replies, fail is sent only by onSignInFailed, and
	 * error comes from onError and from mxPlayGameMessage when the command string can't be parsed
	 * or has no cmd.
	 */
	public static final String PLAYGAME_KEY_RETURN = "ret_code";
	public static final String PLAYGAME_VALUE_RETURN_SUCCESS = "0";
	public static final String PLAYGAME_VALUE_RETURN_FAIL = "1";
	public static final String PLAYGAME_VALUE_RETURN_ERROR = "50001";

	/**
	 * rmsg carries the text of outgoing game messages and the payload of replies; value and
	 * subvalue carry command arguments such as leaderboard scores, save data and achievement
	 * kinds.
	 */
	public static final String PLAYGAME_KEY_MESSAGE = "rmsg";
	public static final String PLAYGAME_KEY_DATA = "value";
	public static final String PLAYGAME_KEY_SUB_DATA = "subvalue";

	/**
	 * sendmydata is the cmd of the identity message that onRoomConnected broadcasts to the other
	 * participants.
	 */
	public static final String PLAYGAME_GAMEMSG_KEY_SAVEDATA = "sendsavedata";
	public static final String PLAYGAME_GAMEMSG_KEY_MYDATA = "sendmydata";
	public static final String PLAYGAME_GAMEMSG_VALUE = "value";
	
	/**
	 * Values of setdatacom, the inner command that setData wraps inside an onsetdata reply; native
	 * code reads it to tell save checks, room events, player info and item prices apart.
	 */
	public static final String PLAYGAME_SETDATA_COMMAND = "setdatacom";
	public static final String PLAYGAME_SETDATA_COMMAND_VALUE_SETSAVEDATA = "setsavedata";
	public static final String PLAYGAME_SETDATA_COMMAND_VALUE_CHECKSAVEDATA = "checksavedata";
	public static final String PLAYGAME_SETDATA_COMMAND_VALUE_OPPOUT = "oppout";
	public static final String PLAYGAME_SETDATA_COMMAND_VALUE_MYOUTEND = "myoutend";
	public static final String PLAYGAME_SETDATA_COMMAND_VALUE_SETMY = "setmy";
	public static final String PLAYGAME_SETDATA_COMMAND_VALUE_SETOPP = "setopp";
	public static final String PLAYGAME_SETDATA_COMMAND_VALUE_DISCONNECTROOM = "disconroom";
	public static final String PLAYGAME_SETDATA_COMMAND_VALUE_SETITEMPRICE = "setitemprice";
	public static final String PLAYGAME_SETDATA_COMMAND_VALUE_GAMESTART = "gamestart";

	/**
	 * Keys of the inner setData objects: loginname goes with checksavedata, the name and id keys
	 * describe a player in setmy, setopp and sendmydata, and value carries the price JSON of
	 * setitemprice.
	 */
	public static final String PLAYGAME_SETDATA_SETMYLOGINNAME_KEY_VALUE = "loginname";
	public static final String PLAYGAME_SETDATA_SETOPP_KEY_NAME = "name";
	public static final String PLAYGAME_SETDATA_SETOPP_KEY_REALNAME = "realname";
	public static final String PLAYGAME_SETDATA_SETOPP_KEY_ID = "id";
	public static final String PLAYGAME_SETDATA_SETOPP_KEY_PARTI_ID = "parid";
	public static final String PLAYGAME_SETDATA_SETOPP_KEY_VALUE = "value";

	private AlertDialog mAlertDialog;

	// Client request codes
	final static int RC_SELECT_PLAYERS = 10000;
	final static int RC_INVITATION_INBOX = 10001;
	final static int RC_WAITING_ROOM = 10002;
	/**
	 * Tags the leaderboard and achievement screens; their result is read only to catch
	 * RESULT_RECONNECT_REQUIRED.
	 */
	final static int RC_UNUSED = 5001;
	/**
	 * Besides real screen results, RC_SAVE_SNAPSHOT and RC_LOAD_SNAPSHOT arrive from
	 * resolveSnapshotConflict, which calls onActivityResult directly to repeat a save or load
	 * after a conflict.
	 */
	private static final int RC_LIST_SAVED_GAMES = 9002;
	private static final int RC_SELECT_SNAPSHOT = 9003;
	private static final int RC_SAVE_SNAPSHOT = 9004;
	private static final int RC_LOAD_SNAPSHOT = 9005;
	private static final int RC_SIGN_IN = 0;

	/* Google Game에 로그인 처리 */
	public final int MSG_GOOLOGIN = 1101;
	/**
	 * what codes posted by mxPlayGameMessage and onActivityResult and switched on in
	 * handleMessage; the codes keep the posted work on the handler's thread.
	 */
	public final int MSG_GOOLOGOUT = 1102;
	public final int MSG_GOOLOGOUT_BACK = 1103;

	/* 게임시작 처리 */
	public final int MSG_GAMESTART = 1301;

	/* 게임에서 메시지 처리 */
	public final int MSG_SENDTOMESSAGE = 1401;
	public final int MSG_SENDBROADMESSAGE = 1402;
	public final int MSG_SENDBROADMESSAGE_UNREACH = 1403;
	public final int MSG_GAMESCENESTART = 1410;
	
	public final int MSG_REQ_ITEMPRICE = 1420;
	public final int MSG_SET_ITEMPRICE = 1421;
	
	public final int MSG_PING = 1499;

	//게임종료 처리
	public final int MSG_GAMEEND = 1501;

	//저장 및 로딩 처리
	public final int MSG_CHANGEJAVADATA = 1580;

	//Leaderboard 처리
	public final int MSG_LEADERBOARD = 1610;
	public final int MSG_LEADERBOARD_1 = 1611;
	public final int MSG_LEADERBOARD_2 = 1612;

	//Achievement 처리
	public final int MSG_ACHIEVEMENT = 1710;
	public final int MSG_ACHIEVEMENT_UNLOCK = 1711;

	//게임 초대
	public final int MSG_INVITE = 1810;
	public final int MSG_INVITE_VIEW = 1820;

	//게임시작 초대된 팝업 수락
	public final int MSG_LOGININVITEOK = 1910;
	public final int MSG_GAMEINVITEOK = 1920;

	/**
	 * Built in the constructor with the no-argument Handler constructor, so it is bound to the
	 * looper of the thread that creates this object, and posted commands run there in posting
	 * order.
	 */
	private final MyHandler handler;
	
	//저장데이터
	public String loginname = null;
	/**
	 * Latest save data: changeSaveData replaces it, writeSnapshot uploads its bytes,
	 * loadFromSnapshot may overwrite it with the cloud copy and checkSaveData reports it to native
	 * code.
	 */
	public String m_saveString = null;
	public AchiveProgressServerData m_progressData = null;
	
	public boolean b_cloudReset = false;//구글 클라우드 리셋
	// 아이템 가격정보요청
	IabHelper mHelper = null;
	/**
	 * mHelper exists only while one price query runs: getItemPriceData creates it only when it is
	 * null, and it is disposed and set to null after a setup failure or once the query ends, so
	 * requests made meanwhile are dropped.
	 */
	boolean bIapHelperSetupOk = false;

	public int payid = 0;
	
	public MxPlayGameMultiListener(BaseGameActivity _activity)
	{
		// Byte counters of game messages sent and received, zeroed here and again in startGame.
		msgsndTotalLen = 0;
		msgrcvTotalLen = 0;
		payid = 0;
		
		// init Variable
		handler = new MyHandler(this);

		// 로그인, 데이터저장에 필요한 변수 초기화
		this.activity = _activity;
		m_saveString = "";
		m_progressData = new AchiveProgressServerData();
		
		// Overrides the field initializer, so a new object starts signed out and won't touch
		// snapshots until sign-in succeeds.
		m_bDisconnected = true;
	}

	/**
	 * Holds the listener through a WeakReference, so queued messages don't keep it reachable; once
	 * the listener has been collected, later messages are dropped without effect.
	 */
	private static class MyHandler extends Handler {

		private final WeakReference<MxPlayGameMultiListener> mListener;

		public MyHandler(MxPlayGameMultiListener listener){
			mListener = new WeakReference<MxPlayGameMultiListener>(listener);
		}

		@Override
		public void handleMessage(Message message){
			MxPlayGameMultiListener listener = mListener.get();
			if(listener != null){
				listener.handleMessage(message);
			}
		}
	}

	/**
	 * Runs each posted command on the handler's thread; network checks come from JniMethods. Any
	 * exception thrown by a case is swallowed here, so one failing command leaves the handler
	 * working for the next message.
	 */
	public void handleMessage(Message msg)
	{
		try{
			switch(msg.what)
			{
			// Without a network the sign-in flow isn't opened and native code gets the login
			// failure reply at once.
			case MSG_GOOLOGIN:
				if(JniMethods.checkNet() == true)
				{
					activity.beginUserInitiatedSignIn();
				}
				else
				{
					this.onSignInFailed();
				}
				break;
			// onSignOut runs with or without network, so native code always receives a logout
			// reply; the Games client is signed out only when the network check passes.
			case MSG_GOOLOGOUT:
				if(JniMethods.checkNetSilent() == true)
				{
					activity.signOut();
					this.onSignOut();
				}
				else
				{
					this.onSignOut();
				}
				break;
			// Posted when a Games screen returns RESULT_RECONNECT_REQUIRED: native code is told of
			// the logout first, then the activity's helper disconnects if the network check
			// passes.
			case MSG_GOOLOGOUT_BACK:
				this.onSignOut();
				if(JniMethods.checkNetSilent() == true)
				{
					activity.mHelper.disconnect();
				}
				break;

			case MSG_CHANGEJAVADATA:
			{
				// A missing string becomes empty, so changeSaveData stores "" instead of failing
				// on null.
				String send_msg = msg.getData().getString("msg");
				
				if(send_msg == null)
				{
					send_msg = "";
				}
				
				changeSaveData(send_msg);
				
				break;
			}
			case MSG_LEADERBOARD:
				if(JniMethods.checkNetSilent() == true)
				{
					activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(activity.getApiClient()),
							RC_UNUSED);
				}
				break;
			// The score comes from the command's value field:
			// {"cmd":"changeleaderboard_1","value":1500} submits 1500 to
			// leaderboard_single_stage_monsterkill, and changeleaderboard_2 submits to
			// leaderboard_single_arcade_totalwave.
			case MSG_LEADERBOARD_1:
				if(JniMethods.checkNetSilent() == true)
				{
					int score = msg.getData().getInt("data");
					Games.Leaderboards.submitScore(activity.getApiClient(), activity.getString(R.string.leaderboard_single_stage_monsterkill), score);
				}
				break;
			case MSG_LEADERBOARD_2:
				if(JniMethods.checkNetSilent() == true)
				{
					int score = msg.getData().getInt("data");
					Games.Leaderboards.submitScore(activity.getApiClient(), activity.getString(R.string.leaderboard_single_arcade_totalwave), score);
				}
				break;
			case MSG_ACHIEVEMENT:
				if(JniMethods.checkNetSilent() == true)
				{
					activity.startActivityForResult(Games.Achievements.getAchievementsIntent(activity.getApiClient()),
							RC_UNUSED);
				}
				break;
			case MSG_ACHIEVEMENT_UNLOCK:
			// Unlike the other cases this one also needs a connected client. The kind string picks
			// the achievement resource with the same name, e.g. "achievement_4_25star" unlocks
			// R.string.achievement_4_25star; an unknown or missing kind unlocks nothing.
			if(JniMethods.checkNetSilent() == true && activity.getApiClient().isConnected())
			{
				String send_msg = msg.getData().getString("kind");
				
				if(send_msg == null)
				{
					send_msg = "";
				}

				if(send_msg.equals("achievement_1_waveskip"))
				{
					Games.Achievements.unlock(activity.getApiClient(), activity.getString(R.string.achievement_1_waveskip));
				}
				else if(send_msg.equals("achievement_2_manygold"))
				{
					Games.Achievements.unlock(activity.getApiClient(), activity.getString(R.string.achievement_2_manygold));
				}
				else if(send_msg.equals("achievement_3_manymanygold"))
				{
					Games.Achievements.unlock(activity.getApiClient(), activity.getString(R.string.achievement_3_manymanygold));
				}
				else if(send_msg.equals("achievement_4_25star"))
				{
					Games.Achievements.unlock(activity.getApiClient(), activity.getString(R.string.achievement_4_25star));
				}
				else if(send_msg.equals("achievement_5_75star"))
				{
					Games.Achievements.unlock(activity.getApiClient(), activity.getString(R.string.achievement_5_75star));
				}
				else if(send_msg.equals("achievement_6_125star"))
				{
					Games.Achievements.unlock(activity.getApiClient(), activity.getString(R.string.achievement_6_125star));
				}
				else if(send_msg.equals("achievement_7_300buildtower"))
				{
					Games.Achievements.unlock(activity.getApiClient(), activity.getString(R.string.achievement_7_300buildtower));
				}
				else if(send_msg.equals("achievement_8_150selltower"))
				{
					Games.Achievements.unlock(activity.getApiClient(), activity.getString(R.string.achievement_8_150selltower));
				}
				else if(send_msg.equals("achievement_9_500skill"))
				{
					Games.Achievements.unlock(activity.getApiClient(), activity.getString(R.string.achievement_9_500skill));
				}
				else if(send_msg.equals("achievement_10_100upgrade"))
				{
					Games.Achievements.unlock(activity.getApiClient(), activity.getString(R.string.achievement_10_100upgrade));
				}
				else if(send_msg.equals("achievement_11_200manarefill"))
				{
					Games.Achievements.unlock(activity.getApiClient(), activity.getString(R.string.achievement_11_200manarefill));
				}
				else if(send_msg.equals("achievement_12_100continue"))
				{
					Games.Achievements.unlock(activity.getApiClient(), activity.getString(R.string.achievement_12_100continue));
				}
				else if(send_msg.equals("achievement_13_25stage"))
				{
					Games.Achievements.unlock(activity.getApiClient(), activity.getString(R.string.achievement_13_25stage));
				}
			}
			break;
			case MSG_INVITE:
				if(JniMethods.checkNetSilent() == true)
				{
					setInvitePlayers();
				}
				break;
			case MSG_INVITE_VIEW:
				// setSeeInvitations checks the network itself
				setSeeInvitations();
				break;
			// Accepts the invitation the activity received at launch; onSignInSucceeded first
			// reports it to native code as gcminviteed, and native code confirms with
			// gcminviteedok.
			case MSG_LOGININVITEOK:
				if(JniMethods.checkNetSilent() == true)
				{
					acceptInviteToRoom(activity.getInvitationId());
				}
				break;
			// Accepts the invitation saved by onInvitationReceived once native code answers
			// googleinviteedok, then clears the saved id.
			case MSG_GAMEINVITEOK:
				if(JniMethods.checkNetSilent() == true)
				{
					acceptInviteToRoom(mIncomingInvitationId);
					mIncomingInvitationId = null;
				}
				break;
			// setQuickGame(0) auto-matches one random opponent through startQuickGame.
			case MSG_GAMESTART:
				setQuickGame(0);
				break;
			case MSG_SENDTOMESSAGE:
			{
				// pid and msg become "" and udp false when absent from the bundle, so
				// sendToMessage always gets non-null strings.
				String send_msg = msg.getData().getString("msg");
				String send_pid = msg.getData().getString("pid");
				boolean send_udp = msg.getData().getBoolean("udp",false);
				if(send_pid == null)
				{
					send_pid = "";
				}
				
				if(send_msg == null)
				{
					send_msg = "";
				}
				
				sendToMessage(send_pid, send_msg, send_udp);
				break;
			}
			case MSG_SENDBROADMESSAGE:
			{
				String send_msg = msg.getData().getString("msg");
				
				if(send_msg == null)
				{
					send_msg = "";
				}
				
				broadcastMessage(send_msg,false);
				break;
			}
			// Same as the reliable broadcast but sent unreliably for sndmsgun; unlike the other
			// cases the message isn't defaulted to "" first.
			case MSG_SENDBROADMESSAGE_UNREACH:
			{
				String send_msg = msg.getData().getString("msg");
				broadcastMessage(send_msg,true);
				break;
			}
			// gamestart from native code only closes the spinner and zeroes the byte counters.
			case MSG_GAMESCENESTART:
			{
				startGame();
				break;
			}
			// itemIds were collected from the pids array by mxPlayGameMessage.
			case MSG_REQ_ITEMPRICE:
			{
				// 아이템 가격정보요청
				ArrayList<String> itemIds = msg.getData().getStringArrayList("data");
				getItemPriceData(itemIds);
				break;
			}
			// Posted from onActivityResult when a price request returns through
			// PaymentManager.RC_REQUEST_ITEM_PRICE, so the reply reaches native code on the
			// handler's thread.
			case MSG_SET_ITEMPRICE:
			{
				// 아이템 가격정보 전달
				String itemPrices = msg.getData().getString("data");
				setItemPriceData(itemPrices);
				break;
			}
			// leavematch leaves the current room; the leave result arrives later in onLeftRoom as
			// myoutend.
			case MSG_GAMEEND:
			{
				leaveRoom();
				break;
			}
			}
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Parses one JSON command from native code and posts the matching handler message; the work
	 * and its results happen later and return through NativeMxPlayGameMessageEnd. The return value
	 * is only an immediate status: "{}" for any command that parses, unknown ones included, and
	 * {"ret_code":"50001"} when msg isn't JSON or has no cmd. A command whose own fields are
	 * missing or mistyped is dropped by its inner catch with no reply.
	 */
	public String mxPlayGameMessage(String msg)
	{
		//JSON 문자열의 명령을 처리
		JSONObject jsonSendMsg = new JSONObject();
		String key_command = null;
		try {
			JSONObject jsonMain = new JSONObject(msg);
			key_command = jsonMain.getString(PLAYGAME_KEY_COMMAND);
			if(key_command.equals(PLAYGAME_VALUE_COMMAND_GOO_LOGIN))
			{
				try{//로그인 창 호출
					Message message = Message.obtain(handler, MSG_GOOLOGIN);
					handler.sendMessage(message);
				}catch (Exception  e) {
				}
			}
			else if(key_command.equals(PLAYGAME_VALUE_COMMAND_GOO_LOGOUT))
			{//로그아웃 창 호출
				try{
					Message message = Message.obtain(handler, MSG_GOOLOGOUT);
					handler.sendMessage(message);
				}catch (Exception e) {
				}
			}
			else if(key_command.equals(PLAYGAME_VALUE_COMMAND_GOO_LEADERBOARD))
			{
				try{
					Message message = Message.obtain(handler, MSG_LEADERBOARD);
					handler.sendMessage(message);
				}catch (Exception e) {
				}
			}
			else if(key_command.equals(PLAYGAME_VALUE_COMMAND_GOO_CHANGELEADERBOARD_1))
			{
				try{
					// {"cmd":"changeleaderboard_1","value":1500} posts MSG_LEADERBOARD_1 with 1500
					// in the bundle; a value that can't be read as an int drops the command.
					int value = jsonMain.getInt(PLAYGAME_KEY_DATA);
					Message message = Message.obtain(handler, MSG_LEADERBOARD_1);
					Bundle bundle = new Bundle();
					bundle.putInt("data", value);
					message.setData(bundle);
					
					handler.sendMessage(message);
				}catch (Exception e) {
				}
			}
			else if(key_command.equals(PLAYGAME_VALUE_COMMAND_GOO_CHANGELEADERBOARD_2))
			{
				try{
					int value = jsonMain.getInt(PLAYGAME_KEY_DATA);
					Message message = Message.obtain(handler, MSG_LEADERBOARD_2);
					Bundle bundle = new Bundle();
					bundle.putInt("data", value);
					message.setData(bundle);
					
					handler.sendMessage(message);
				}catch (Exception e) {
				}
			}
			else if(key_command.equals(PLAYGAME_VALUE_COMMAND_GOO_ACHIVEMENT))
			{
				try{
					Message message = Message.obtain(handler, MSG_ACHIEVEMENT);
					handler.sendMessage(message);
				}catch (Exception e) {
				}
			}
			else if(key_command.equals(PLAYGAME_VALUE_COMMAND_GOO_UNLOCKACHIVEMENT))
			{
				try{
					// Both value and subvalue must be present, so an unlock command without a
					// numeric subvalue is dropped before anything is posted.
					String value = jsonMain.getString(PLAYGAME_KEY_DATA);
					int sub_value = jsonMain.getInt(PLAYGAME_KEY_SUB_DATA);
					Message message = Message.obtain(handler, MSG_ACHIEVEMENT_UNLOCK);
					Bundle bundle = new Bundle();
					bundle.putString("kind", value);
					bundle.putInt("step", sub_value);
					message.setData(bundle);
					
					handler.sendMessage(message);
				}catch (Exception e) {
				}
			}
			else if(key_command.equals(PLAYGAME_VALUE_COMMAND_GOO_INVITE))
			{
				try{
					Message message = Message.obtain(handler, MSG_INVITE);
					handler.sendMessage(message);
				}catch (Exception e) {
				}
			}
			else if(key_command.equals(PLAYGAME_VALUE_COMMAND_GOO_INVITE_VIEW))
			{
				try{
					Message message = Message.obtain(handler, MSG_INVITE_VIEW);
					handler.sendMessage(message);
				}catch (Exception e) {
				}
			}
			else if(key_command.equals(PLAYGAME_VALUE_COMMAND_GOO_GCMINVITEED_PROCOK))
			{
				try{
					Message message = Message.obtain(handler, MSG_LOGININVITEOK);
					handler.sendMessage(message);
				}catch (Exception e) {
				}
			}
			else if(key_command.equals(PLAYGAME_VALUE_COMMAND_GOO_INVITEED_PROCOK))
			{
				try{
					Message message = Message.obtain(handler, MSG_GAMEINVITEOK);
					handler.sendMessage(message);
				}catch (Exception e) {
				}
			}
			else if(key_command.equals(PLAYGAME_VALUE_COMMAND_GOO_STARTMATCH))
			{
				try{
					Message message = Message.obtain(handler, MSG_GAMESTART);
					handler.sendMessage(message);
				}catch (Exception e) {
				}
			}
			else if(key_command.equals(PLAYGAME_VALUE_COMMAND_GOO_GAMESTART))
			{
				try{
					Message message = Message.obtain(handler, MSG_GAMESCENESTART);
					handler.sendMessage(message);
				}catch (Exception e) {
				}
			}
			else if(key_command.equals(PLAYGAME_VALUE_COMMAND_GOO_LEAVEMATCH))
			{
				try{
					Message message = Message.obtain(handler, MSG_GAMEEND);
					handler.sendMessage(message);
				}catch (Exception e) {
				}
			}
			else if(key_command.equals(PLAYGAME_VALUE_COMMAND_GOO_CHANGEJAVADATA))
			{
				try{
					// value is the complete save string, which changeSaveData stores and uploads.
					String send_msg = jsonMain.getString(PLAYGAME_KEY_DATA);
					Message message = Message.obtain(handler, MSG_CHANGEJAVADATA);
					Bundle bundle = new Bundle();
					bundle.putString("msg", send_msg);
					message.setData(bundle);
					
					handler.sendMessage(message);
				}catch (Exception e) {
				}
			}//게임 메시지 처리
			else if(key_command.equals(PLAYGAME_VALUE_COMMAND_GOO_SENDMESSAGE))
			{
				try{
					// rmsg is sent as bytes to every other joined participant in the room.
					String send_msg = jsonMain.getString(PLAYGAME_KEY_MESSAGE);
					Message message = Message.obtain(handler, MSG_SENDBROADMESSAGE);
					Bundle bundle = new Bundle();
					bundle.putString("msg", send_msg);
					message.setData(bundle);
					
					handler.sendMessage(message);
				}catch (Exception e) {
				}
			}
			else if(key_command.equals(PLAYGAME_VALUE_COMMAND_GOO_SENDMESSAGE_UNRELIABLE))
			{
				try{
					String send_msg = jsonMain.getString(PLAYGAME_KEY_MESSAGE);
					Message message = Message.obtain(handler, MSG_SENDBROADMESSAGE_UNREACH);
					Bundle bundle = new Bundle();
					bundle.putString("msg", send_msg);
					message.setData(bundle);
					
					handler.sendMessage(message);
				}catch (Exception e) {
				}
			}
			else if(key_command.equals(PLAYGAME_VALUE_COMMAND_GOO_SENDMESSAGETO))
			{
				try{
					String send_msg = jsonMain.getString(PLAYGAME_KEY_MESSAGE);
					// rmsg, pid and udp are all required; without udp the getBoolean call throws
					// and nothing is sent.
					String send_pid = jsonMain.getString("pid");
					boolean send_udp = jsonMain.getBoolean("udp");
					Message message = Message.obtain(handler, MSG_SENDTOMESSAGE);
					Bundle bundle = new Bundle();
					bundle.putString("msg", send_msg);
					bundle.putString("pid", send_pid);
					bundle.putBoolean("udp", send_udp);
					message.setData(bundle);
					
					handler.sendMessage(message);
				}catch (Exception e) {
				}
			}
			
			else if(key_command.equals(PLAYGAME_VALUE_COMMAND_GOO_REQUEST_ITEMPRICE))
			{
				try{
					// 인앱 아이템 id list
					String itemIdlist = jsonMain.getString("pids");
					
					JSONArray jsonIdArray = new JSONArray(itemIdlist);
					
					ArrayList<String> itemIds = new ArrayList<String>();
					for(int i = 0;i < jsonIdArray.length();i++)
					{
						itemIds.add(jsonIdArray.getJSONObject(i).getString("pid"));
					}
					
					Message message = Message.obtain(handler, MSG_REQ_ITEMPRICE);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("data", itemIds);
					message.setData(bundle);
					
					handler.sendMessage(message);
				}catch (Exception e) {
				}
			}
		} catch (JSONException e) {
			// A parse failure still returns a string, so the native caller never gets null from
			// this method.
			e.printStackTrace();
			try {
				jsonSendMsg.put(PLAYGAME_KEY_RETURN, PLAYGAME_VALUE_RETURN_ERROR);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		return jsonSendMsg.toString();
	}

	public void onStart()
	{
	}

	/**
	 * Leaving on stop also clears keep-screen-on and closes the spinner, which leaveRoom dismisses
	 * first.
	 */
	public void onStop()
	{
		leaveRoom();
		stopKeepingScreenOn();
	}

	// 저장하기
	public void saveSnapshot(SnapshotMetadata _snapshotMeta) {
		// Checked here on the calling thread and again in doInBackground, since sign-in can change
		// before the task runs; a null result from the background check makes
		// processSnapshotOpenResult return null, so writeSnapshot writes nothing.
		if(activity.getApiClient().isConnected() && activity.isSignedIn() == true && JniMethods.checkNetSilent() == true && m_bDisconnected == false){
			//실제 사용하는 저장/불러오기 로직을 아래의 비동기방식으로 처리루틴 구현
			new AsyncTask<Void, Void, OpenSnapshotResult> () {
				@Override protected OpenSnapshotResult doInBackground(Void... params){
					if(activity.getApiClient().isConnected() && activity.isSignedIn() == true && m_bDisconnected == false)
					{
						if(_snapshotMeta == null)
						{//새로운 데이터의 저장
							// With no metadata the slot named currentSaveName is opened and
							// created if missing; otherwise the given snapshot is reopened, as
							// happens after a conflict was resolved.
							return Games.Snapshots.open(activity.getApiClient(), 
									currentSaveName, true).await();
						}
						else
						{//기존 데이터의 덮어쓰기
							return Games.Snapshots.open(activity.getApiClient(), 
									_snapshotMeta).await();
						}
					}
					else{
						return null;
					}
				}

				// Runs on the main thread. A conflict yields null here and schedules
				// resolveSnapshotConflict, which later calls onActivityResult with
				// RC_SAVE_SNAPSHOT so the save runs again against the resolved metadata.
				@Override protected void onPostExecute(OpenSnapshotResult result) {
					//에러처리루틴 함수호출
					Snapshot toWriteSnapshot = processSnapshotOpenResult(RC_SAVE_SNAPSHOT, result, 0);
					//최종적으로 저장처리함수 호출
					writeSnapshot(toWriteSnapshot);
				}
			}.execute();
		}
	}

	// 선택된 게임 정보를 불러오기
	public void loadFromSnapshot(final SnapshotMetadata _snapshotMeta) {
		if(activity.getApiClient().isConnected() && activity.isSignedIn() == true && JniMethods.checkNetSilent() == true && m_bDisconnected == false){

			// Data that the game sends while this load runs is newer than the cloud copy.
			final String saveBeforeLoad = m_saveString;
			//실제 사용하는 저장/불러오기 로직을 아래의 비동기방식으로 처리루틴 구현
			new AsyncTask<Void, Void, Integer> () {
				// Opens the given snapshot, or currentSaveName created if missing, and reads it
				// off the main thread; only STATUS_OK reads the contents, and other statuses go
				// straight to onPostExecute.
				@Override protected Integer doInBackground(Void... params){
					OpenSnapshotResult result = 
							null;
					if(_snapshotMeta != null && _snapshotMeta.getUniqueName() != null)
					{
						result = Games.Snapshots.open(activity.getApiClient(), 
								_snapshotMeta).await();
					}
					else
					{
						result = Games.Snapshots.open(activity.getApiClient(), 
								currentSaveName, true).await();
					}

					int status = result.getStatus().getStatusCode();

					Snapshot snapshot = null;
					//에러처리루틴 함수호출
					if (status == GamesStatusCodes.STATUS_OK) {
						snapshot = result.getSnapshot();
					} 
					else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) 
					{
						// A conflict is resolved in the background and the load runs again, so
						// onPostExecute shows no error toast for it.
						snapshot = processSnapshotOpenResult(RC_LOAD_SNAPSHOT,result, 0);
						if(snapshot != null)
							status = GamesStatusCodes.STATUS_OK;
					}

					//최종적으로 불러오기 처리함수호출
					if (snapshot != null) {
						try {
							// Decoded with the platform default charset, the same one
							// writeSnapshot uses through getBytes.
							String loaded = new String(snapshot.getSnapshotContents().readFully());
							// Locks the same monitor as changeSaveData. The reference comparison
							// works because changeSaveData always stores a new String object: if
							// the game saved during the load, m_saveString is no longer
							// saveBeforeLoad and the older cloud copy is dropped, even when the
							// text is equal.
							synchronized (MxPlayGameMultiListener.this) {
								if (m_saveString == saveBeforeLoad)
									m_saveString = loaded;
							}

							// Marks the load done so onSignInSucceeded won't load again, then
							// reports whichever string won to native code as checksavedata; this
							// call runs on the background thread of the task.
							mAlreadyLoadedState = true;
							checkSaveData();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					return status;
				}

				@Override protected void onPostExecute(Integer status) {
					// Only these three statuses show a toast; other failures end without a
					// message.
					if (status == GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND) {
						Toast.makeText(activity.getBaseContext(), "Error: Snapshot not found", Toast.LENGTH_SHORT).show();
					} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
						Toast.makeText(activity.getBaseContext(), "Error: Snapshot contents unavailable", Toast.LENGTH_SHORT).show();
					} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_FOLDER_UNAVAILABLE) {
						Toast.makeText(activity.getBaseContext(), "Error: Snapshot folder unavailable.", Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}

	/**
	 * retryCount starts at 0 and processSnapshotOpenResult raises it to 1, so a first conflict is
	 * resolved; a conflict met again while resolving arrives with 1, becomes 2 and isn't resolved
	 * further.
	 */
	static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 1;

	/**
	 * Turns an open result into a snapshot to read or write. A null result gives null. STATUS_OK
	 * and STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE both return the opened snapshot, and any other
	 * status gives null. A conflict is handed to resolveSnapshotConflict with the incremented
	 * retryCount, which then runs the save or load again.
	 */
	Snapshot processSnapshotOpenResult(int requestCode, OpenSnapshotResult result, int retryCount) {
		Snapshot mResolvedSnapshot = null;
		// Incremented before use, so callers pass the number of attempts already made: a first
		// open passes 0 and a resolution pass hands on its own count of 1.
		retryCount++;

		if (result == null) {
			return null;
		}

		int status = result.getStatus().getStatusCode();
		if (status == GamesStatusCodes.STATUS_OK) {
			return result.getSnapshot();

		} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
			return result.getSnapshot();

		} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
			Snapshot snapshot = result.getSnapshot();
			Snapshot conflictSnapshot = result.getConflictingSnapshot();

			// Resolve between conflicts by selecting the newest of
			// the conflicting snapshots.
			mResolvedSnapshot = snapshot;

			// Ties keep the opened snapshot; with timestamps 1000 and 2000 the conflicting
			// snapshot modified at 2000 wins.
			if (snapshot.getMetadata().getLastModifiedTimestamp() <
					conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
				mResolvedSnapshot = conflictSnapshot;

			}
			// null is returned even when a resolution is scheduled, so the caller never reads or
			// writes the unresolved snapshot.
			if (retryCount <= MAX_SNAPSHOT_RESOLVE_RETRIES)
				resolveSnapshotConflict(requestCode, result.getConflictId(), retryCount, mResolvedSnapshot.getMetadata());
			return null;
		}

		// Fail, return null.
		return mResolvedSnapshot;
	}

	/**
	 * Reopens the winning snapshot by its metadata, or currentSaveName when it has no unique name,
	 * and passes it to resolveConflict under conflictId. Any exception there leaves the result
	 * null, which processSnapshotOpenResult turns into a null snapshot.
	 */
	private void resolveSnapshotConflict(final int requestCode, final String conflictId, final int retryCount, final SnapshotMetadata snapshotMetadata) {
		if(activity.getApiClient().isConnected() && activity.isSignedIn() == true && JniMethods.checkNetSilent() == true && m_bDisconnected == false){
			new AsyncTask<Void, Void, OpenSnapshotResult>() {
				@Override protected OpenSnapshotResult doInBackground(Void... params) {
					OpenSnapshotResult openResult = null;
					if(snapshotMetadata.getUniqueName() != null)
					{
						openResult = Games.Snapshots.open(activity.getApiClient(), 
								snapshotMetadata).await();
					}
					else
					{
						openResult = Games.Snapshots.open(activity.getApiClient(), 
								currentSaveName, true).await();
					}

					OpenSnapshotResult result = null;
					try
					{
						result = Games.Snapshots.resolveConflict(activity.getApiClient(), 
								conflictId, openResult.getSnapshot()).await();
					}
					catch(Exception e)
					{
					}

					return result;
				}

				// retryCount is this resolution's count. Within the limit and with a usable
				// snapshot, a synthetic result carrying the frozen metadata repeats the save or
				// load through onActivityResult; with a larger count only a toast is shown.
				@Override protected void onPostExecute(OpenSnapshotResult openResult) {
					Snapshot loadedSnapshot = processSnapshotOpenResult(requestCode, openResult, retryCount);
					if(retryCount <= MAX_SNAPSHOT_RESOLVE_RETRIES)
					{
						if(loadedSnapshot != null)
						{
							// create intent and process activity
							Intent targetintent = new Intent("");
							// freeze() gives an immutable copy of the metadata that can travel as
							// a Parcelable extra.
							targetintent.putExtra(SNAPSHOT_METADATA, loadedSnapshot.getMetadata().freeze());

							onActivityResult(requestCode,Activity.RESULT_OK, targetintent);
						}
					}
					else
					{
						Toast.makeText(activity.getBaseContext(), "Could not resolve snapshot conflicts", Toast.LENGTH_LONG).show();
					}
				}
			}.execute();
		}
	}

	// 저장하기
	private String writeSnapshot(Snapshot snapshot) {
		// Returns the snapshot's toString once a commit is requested, or "" when signed out,
		// offline, given null or when writing throws; commitAndClose isn't awaited, so the string
		// doesn't show whether the upload finished.
		String sreturn = "";
		if(activity.getApiClient().isConnected() && activity.isSignedIn() == true && JniMethods.checkNetSilent() == true && m_bDisconnected == false){
			if(snapshot != null){
				try {
					// 파일내용 작성
					snapshot.getSnapshotContents().writeBytes(m_saveString.getBytes());

					// 파일저장
					SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
					.setDescription("www.gamesave.example" + Calendar.getInstance().getTime()).build();

					// The description is a fixed text plus the current time, so it changes on each
					// save.
					Games.Snapshots.commitAndClose(activity.getApiClient(), snapshot, metadataChange);

					sreturn = snapshot.toString();
				} 
				catch(Exception e)
				{
					e.printStackTrace();
					sreturn = "";
				}
			}
		}
		return sreturn;
	}

	/**
	 * Only 0 starts a game; any other value does nothing.
	 */
	public void setQuickGame(int autoMatch){

		if(autoMatch == 0)
		{
			startQuickGame();
		}
	}

	// 초대
	public void setInvitePlayers(){
		// The picker allows exactly one opponent (minimum 1, maximum 1); its result comes back to
		// onActivityResult as RC_SELECT_PLAYERS, where the spinner is closed if its 10-second
		// timer hasn't already done so.
		if(JniMethods.checkNetSilent() == true){
			// show list of invitable players
			Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(activity.getApiClient(), 1, 1);
			showSpinner();
			activity.startActivityForResult(intent, RC_SELECT_PLAYERS);
		}
	}

	// 받은 초대함
	public void setSeeInvitations(){
		// The chosen invitation comes back to onActivityResult as RC_INVITATION_INBOX and is
		// joined through handleInvitationInboxResult.
		if(JniMethods.checkNetSilent() == true){
			Intent intent = Games.Invitations.getInvitationInboxIntent(activity.getApiClient());
			showSpinner();
			activity.startActivityForResult(intent, RC_INVITATION_INBOX);
		}
	}

	/**
	 * Id of the invitation shown in the popup; cleared when the player answers no or after
	 * MSG_GAMEINVITEOK joins it.
	 */
	String mIncomingInvitationId = null;

	// 받은 초대 수락 알람창 표시
	@Override
	public void onInvitationReceived(Invitation invitation) {
		// A new invitation replaces any earlier id not yet answered. Yes only notifies native code
		// through setAcceptPopupInvitation; the join waits until native code sends
		// googleinviteedok.
		mIncomingInvitationId = invitation.getInvitationId();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getString(R.string.goo_invite_rcv_msg) + "\n(" + invitation.getInviter().getDisplayName() + ")")
		.setCancelable(false)
		.setPositiveButton(activity.getString(R.string.goo_invite_rcv_yes)
				, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						setAcceptPopupInvitation();
					}
				})
				.setNegativeButton(activity.getString(R.string.goo_invite_rcv_no)
						, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								mIncomingInvitationId = null;
								dialog.cancel();
							}
						});

		AlertDialog alert = builder.create();
		alert.setTitle(activity.getString(R.string.goo_invite_rcv_title));
		alert.setIcon(R.drawable.icon);
		alert.show();
	}

	@Override
	public void onInvitationRemoved(String invitationID) {
	}

	// 출력
	public void showSpinner(){
		// Closing the previous dialog first keeps a single dialog referenced by mProgressDialog.
		dismissSpinner();
		mProgressDialog = ProgressDialog.show(activity, "", "Please Wait", false);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				dismissSpinner();
			}
		};
		// Only the latest spinner's timer runs, so an earlier one can't close it early.
		if(mSpinnerTimer != null) mSpinnerTimer.cancel();
		mSpinnerTimer = new Timer();
		// After 10000 ms the timer closes whatever dialog is current at that moment.
		mSpinnerTimer.schedule(task, 10000);
	}

	// 출력닫기
	public void dismissSpinner(){
		// Does nothing before the first showSpinner; the reference isn't cleared, so later calls
		// dismiss the same dialog again.
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
	}

	private boolean mIntentInProgress;

	private ProgressDialog mProgressDialog;

	private Timer mSpinnerTimer;

	/**
	 * The switch handles results of Games screens and the price request; the snapshot codes below
	 * are checked only when the network check passes, and are also fed by resolveSnapshotConflict
	 * calling this method directly.
	 */
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		switch (requestCode) {
		case RC_UNUSED:
			dismissSpinner();
			// Only RESULT_RECONNECT_REQUIRED acts here; m_bDisconnected is set at once so snapshot
			// work stops before the posted logout runs.
			if(responseCode != Activity.RESULT_OK && responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
				try{//로그아웃 창 호출
					Message message = Message.obtain(handler, MSG_GOOLOGOUT_BACK);
					handler.sendMessage(message);
				}catch (Exception  e) {
				}
				m_bDisconnected = true;
			}
			break;
		case RC_SELECT_PLAYERS:
		{
			dismissSpinner();

			if(responseCode == Activity.RESULT_OK){
				handleSelectPlayersResult(responseCode, intent);
			}else if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
				try{//로그아웃 창 호출
					Message message = Message.obtain(handler, MSG_GOOLOGOUT_BACK);
					handler.sendMessage(message);
				}catch (Exception  e) {
				}
				m_bDisconnected = true;
			}
		}
		break;
		case RC_INVITATION_INBOX:
		{
			dismissSpinner();

			if(responseCode == Activity.RESULT_OK){
				handleInvitationInboxResult(responseCode, intent);
			}
			else if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED){
				try{//로그아웃 창 호출
					Message message = Message.obtain(handler, MSG_GOOLOGOUT_BACK);
					handler.sendMessage(message);
				}catch (Exception  e) {
				}
				m_bDisconnected = true;
			}
		}
		break;
		case RC_WAITING_ROOM:
		{
			dismissSpinner();

			// we got the result from the "waiting room" UI.
			if (responseCode == Activity.RESULT_OK) {
				// The waiting room finished with enough players; the spinner stays until native
				// code sends gamestart.
				waitGameStart();
			} else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {

				// player indicated that they want to leave the room
				leaveRoom();
				
				// Both ways out of the waiting room leave the room and report to native code
				// through onError with a localized message.
				onError(responseCode, activity.getString(R.string.goo_wait_out));
			} else if (responseCode == Activity.RESULT_CANCELED) {
				// Dialog was cancelled (user pressed back key, for instance). In our game,
				// this means leaving the room too.
				leaveRoom();
				onError(responseCode, activity.getString(R.string.goo_user_cancel));
			}
		}
		break;
		// 인앱 가격정보 불러오기
		case PaymentManager.RC_REQUEST_ITEM_PRICE:
		{
			// The intent's data extra holds the prices string, posted as MSG_SET_ITEMPRICE so it
			// reaches native code from the handler's thread.
			if(responseCode == Activity.RESULT_OK && intent != null)
			{
				Message message = Message.obtain(handler, MSG_SET_ITEMPRICE);
				Bundle bundle = new Bundle();
				bundle.putString("data", intent.getStringExtra("data"));
				message.setData(bundle);
				
				handler.sendMessage(message);
			}
			break;
		}
		default:
			break;
		}
		if(JniMethods.checkNetSilent() == true){
			if(requestCode == RC_SAVE_SNAPSHOT)
			{
				if(responseCode == Activity.RESULT_OK && intent != null)
				{
					if(intent.hasExtra(SNAPSHOT_METADATA))
					{
						String conflictId = intent.getStringExtra(CONFLICT_ID);
						// The default of 1 matches the count resolveSnapshotConflict passes for
						// its own calls, whose intent has no RETRY_COUNT.
						int retryCount = intent.getIntExtra(RETRY_COUNT, 1);
						SnapshotMetadata _snapshotMeta = intent.getParcelableExtra(SNAPSHOT_METADATA);

						// Without a conflict id the save runs again on the given metadata; with
						// one, that conflict is resolved first.
						if (conflictId == null) {
							saveSnapshot(_snapshotMeta);
						} else
						{
							resolveSnapshotConflict(requestCode,conflictId, retryCount,
									_snapshotMeta);
						}
					}
				}
			}
			else if(requestCode == RC_LOAD_SNAPSHOT)
			{
				if(responseCode == Activity.RESULT_OK && intent != null)
				{
					if(intent.hasExtra(SNAPSHOT_METADATA))
					{
						String conflictId = intent.getStringExtra(CONFLICT_ID);
						int retryCount = intent.getIntExtra(RETRY_COUNT, 1);
						final SnapshotMetadata _snapshotMeta = intent.getParcelableExtra(SNAPSHOT_METADATA);

						if (conflictId == null) {
							loadFromSnapshot(_snapshotMeta);
						} else
						{
							resolveSnapshotConflict(requestCode,conflictId, retryCount,
									_snapshotMeta);
						}
					}
				}
			}
			else if(requestCode == RC_SELECT_SNAPSHOT)
			{
				if(responseCode == Activity.RESULT_OK && intent != null)
				{
					if(intent.hasExtra(SNAPSHOT_METADATA))
					{
						final SnapshotMetadata snapshot = intent.getParcelableExtra(SNAPSHOT_METADATA);
						// Choosing a slot makes it the target of later saves that pass no
						// metadata.
						currentSaveName = snapshot.getUniqueName();
						loadFromSnapshot(snapshot);
					}
				}
			}
			else if(requestCode == RC_LIST_SAVED_GAMES)
			{
				if(intent != null)
				{
					// Reads the saved-games screen's extras by their Games library names rather
					// than the SNAPSHOT_METADATA constant.
					if(intent.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA"))
					{
						final SnapshotMetadata snapshot = intent.getParcelableExtra("com.google.android.gms.games.SNAPSHOT_METADATA");
						currentSaveName = snapshot.getUniqueName();
						loadFromSnapshot(snapshot);
					}
					else if(intent.hasExtra("com.google.android.gms.games.SNAPSHOT_NEW"))
					{
						// A new slot gets a random name, a 281-bit random number written in base
						// 13 after snapshotTemp-, and saveSnapshot(null) then creates it under
						// that name.
						currentSaveName = "snapshotTemp-" + new BigInteger(281,new Random()).toString(13);
						saveSnapshot(null);
					}
				}
			}
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	public void showErrorMessage(int statuscode, String addstring){
	}

	/**
	 * Spinner and screen flag are cleared first; the leave call and the clearing of mRoomId happen
	 * only with network and a connected client, otherwise mRoomId stays set.
	 */
	public void leaveRoom(){
		dismissSpinner();
		stopKeepingScreenOn();
		if(JniMethods.checkNetSilent() == true && activity.getApiClient().isConnected()){
			if(mRoomId != null){
				Games.RealTimeMultiplayer.leave(
						activity.getApiClient(), 
						this, 
						mRoomId);
				mRoomId = null;
			}
		}
	}

	/**
	 * Tells native code the popup invitation was accepted (googleinviteed with success); native
	 * code answers googleinviteedok, which joins through MSG_GAMEINVITEOK.
	 */
	public void setAcceptPopupInvitation(){
		JSONObject jsonSendMsg = new JSONObject();
		try {
			jsonSendMsg.put(PLAYGAME_KEY_COMMAND, PLAYGAME_VALUE_COMMAND_GOO_INVITEED);
			jsonSendMsg.put(PLAYGAME_KEY_RETURN, PLAYGAME_VALUE_RETURN_SUCCESS);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//playgame 콜백
		NativeMethods.NativeMxPlayGameMessageEnd(jsonSendMsg.toString());
	}

	/**
	 * The OK button only closes the dialog; mAlertDialog keeps the most recent one.
	 */
	public void showWarning(String title, String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title).setMessage(message);

		builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){

			}
		});
		mAlertDialog = builder.create();
		mAlertDialog.show();
	}

	// Current state of the game:
	String mRoomId = null;
	/**
	 * Filled by onConnectedToRoom and onRoomConnected, mRoomId also by onRoomCreated; mMyId is
	 * this device's participant id and is skipped by both send methods.
	 */
	ArrayList<Participant> mParticipants = null;
	String mMyId = null;
	String mMyPlayerId = null;
	String mMyDisplayName = null;
	String mMyPlayerName = null;

	// Called when we receive a real-time message from the network.
	@Override
	public void onRealTimeMessageReceived(RealTimeMessage rtm) {
		// Bytes are decoded with the default charset and forwarded as onmessage only while mRoomId
		// is set, so messages after onDisconnectedFromRoom or a completed leaveRoom are dropped.
		byte[] buf = rtm.getMessageData();
		String sender = rtm.getSenderParticipantId();

		String strdata = new String(buf);

		if(mRoomId != null)
		{
			// Counts the bytes of the re-encoded string rather than the received buffer.
			msgrcvTotalLen += strdata.getBytes().length;			
			
			JSONObject jsonSendMsg = new JSONObject();
			try {
				jsonSendMsg.put(PLAYGAME_KEY_COMMAND, PLAYGAME_VALUE_COMMAND_GOO_ONMESSAGE);
				jsonSendMsg.put(PLAYGAME_KEY_RETURN, PLAYGAME_VALUE_RETURN_SUCCESS);
				jsonSendMsg.put(PLAYGAME_KEY_MESSAGE, strdata);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			NativeMethods.NativeMxPlayGameMessageEnd(jsonSendMsg.toString());
		}
	}

	@Override
	public void onPeerDeclined(Room room, List<String> participantIds) {
	}

	@Override
	public void onPeerInvitedToRoom(Room room, List<String> participantIds) {
	}

	@Override
	public void onPeerJoined(Room room, List<String> participantIds) {
	}

	@Override
	public void onPeerLeft(Room room, List<String> peersWhoLeft) {
		// Any peer leaving is reported as oppout; which peers left isn't passed on.
		dismissSpinner();
		JSONObject sendObj = new JSONObject();
		try {
			sendObj.put(PLAYGAME_SETDATA_COMMAND, PLAYGAME_SETDATA_COMMAND_VALUE_OPPOUT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		setData(sendObj.toString());
	}

	@Override
	public void onPeersConnected(Room room, List<String> peers) {
	}

	@Override
	public void onPeersDisconnected(Room room, List<String> peers) {
		dismissSpinner();
	}

	@Override
	public void onP2PConnected(String participantId) {
	}

	@Override
	public void onP2PDisconnected(String participantId) {
	}

	@Override
	public void onRoomAutoMatching(Room room) {
	}

	@Override
	public void onRoomConnecting(Room room) {
	}

	@Override
	public void onConnectedToRoom(Room room) {
		//get room ID, participants and my ID:
		mRoomId = room.getRoomId();
		mParticipants = room.getParticipants();
		mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(activity.getApiClient()));

		mMyPlayerId = room.getParticipant(mMyId).getPlayer().getPlayerId();//playerId
		mMyDisplayName = room.getParticipant(mMyId).getDisplayName();//name
		mMyPlayerName = room.getParticipant(mMyId).getPlayer().getDisplayName();//name

		//myinfo 파라미터 제작
		JSONObject sendObj = new JSONObject();
		try {
			sendObj.put(PLAYGAME_SETDATA_COMMAND, PLAYGAME_SETDATA_COMMAND_VALUE_SETMY);
			sendObj.put(PLAYGAME_SETDATA_SETOPP_KEY_REALNAME, mMyDisplayName);
			sendObj.put(PLAYGAME_SETDATA_SETOPP_KEY_NAME, mMyPlayerName);
			sendObj.put(PLAYGAME_SETDATA_SETOPP_KEY_ID, mMyPlayerId);
			sendObj.put(PLAYGAME_SETDATA_SETOPP_KEY_PARTI_ID, mMyId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		//myinfo 파라미터 전달
		setData(sendObj.toString());
	}

	@Override
	public void onDisconnectedFromRoom(Room room) {
		// Clearing mRoomId stops sending and forwarding messages; native code is told with
		// disconroom.
		dismissSpinner();
		mRoomId = null;
		JSONObject sendObj = new JSONObject();
		try {
			sendObj.put(PLAYGAME_SETDATA_COMMAND, PLAYGAME_SETDATA_COMMAND_VALUE_DISCONNECTROOM);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		setData(sendObj.toString());
	}
	
	@Override
	public void onJoinedRoom(int statusCode, Room room) {
		// Failure reaches native code through onError with code 0, the status appearing only in
		// brackets in the message.
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			showErrorMessage(statusCode, "onRoomCreated room:" + room);
			onError(0, activity.getString(R.string.goo_waitroom_in_fail) + "[" + statusCode + "]");
			return;
		}

		// show the waiting room UI
		showWaitingRoom(room);
	}

	@Override
	public void onLeftRoom(int statusCode, String roomId) {
		// Reports myoutend whatever the status, so native code learns the leave ended even when it
		// failed.
		dismissSpinner();
		//myinfo 파라미터 제작
		JSONObject sendObj = new JSONObject();
		try {
			sendObj.put(PLAYGAME_SETDATA_COMMAND, PLAYGAME_SETDATA_COMMAND_VALUE_MYOUTEND);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//myinfo 파라미터 전달
		setData(sendObj.toString());
	}

	/**
	 * Set when a room is created or joined; cleared by leaveRoom and onStop.
	 */
	public void keepScreenOn() {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void stopKeepingScreenOn() {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onRoomConnected(int statusCode, Room room) {
		dismissSpinner();
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			showErrorMessage(statusCode, "onRoomCreated room:" + room);
			onError(statusCode, activity.getString(R.string.goo_roomconfail) + "[" + statusCode + "]");
			return;
		}

		mParticipants = room.getParticipants();

		if(mRoomId != null)
		{
			//방생성후 각 정보를 상대방에게 전달하는 부분
			JSONObject sendObj = new JSONObject();
			try {
				sendObj.put(PLAYGAME_KEY_COMMAND, PLAYGAME_GAMEMSG_KEY_MYDATA);
				sendObj.put(PLAYGAME_SETDATA_SETOPP_KEY_REALNAME, mMyDisplayName);
				sendObj.put(PLAYGAME_SETDATA_SETOPP_KEY_NAME, mMyPlayerName);
				sendObj.put(PLAYGAME_SETDATA_SETOPP_KEY_ID, mMyPlayerId);
				sendObj.put(PLAYGAME_SETDATA_SETOPP_KEY_PARTI_ID, mMyId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			broadcastMessage(sendObj.toString(),false);

			for (Participant p : mParticipants) {
				if (p.getParticipantId().equals(mMyId))
					continue;

				if (p.getStatus() != Participant.STATUS_JOINED)
					continue;

				String persondisplayname = p.getDisplayName();
				//상대방 정보 파라미터 제작
				JSONObject opponentObj = new JSONObject();
				try {
					opponentObj.put(PLAYGAME_SETDATA_COMMAND, PLAYGAME_SETDATA_COMMAND_VALUE_SETOPP);
					opponentObj.put(PLAYGAME_SETDATA_SETOPP_KEY_NAME, persondisplayname);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// setopp carries only the opponent's display name.
				setData(opponentObj.toString());
			}
		}
	}

	@Override
	public void onRoomCreated(int statusCode, Room room) {
		dismissSpinner();
		// A creation failure reaches native code through onError with the status in brackets and
		// shows no waiting room.
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			showErrorMessage(statusCode, "onRoomCreated room:" + statusCode);
			onError(statusCode, activity.getString(R.string.goo_roomcreatefail) + "[" + statusCode + "]");
			return;
		}

		// save room ID so we can leave cleanly before the game starts.
		mRoomId = room.getRoomId();

		// show the waiting room UI
		showWaitingRoom(room);
	}

	/**
	 * The waiting room returns RESULT_OK once 2 participants, this player included, have joined,
	 * and reports back as RC_WAITING_ROOM.
	 */
	public void showWaitingRoom(Room room) {
		// show the waiting room UI, waiting for 2 players
		Intent intent = Games.RealTimeMultiplayer.getWaitingRoomIntent(activity.getApiClient(), room, 2);
		activity.startActivityForResult(intent, RC_WAITING_ROOM);
	}

	/**
	 * Starts a fresh IabHelper and, once setup succeeds, queries details for itemIds; a request
	 * made while a helper exists is ignored. A setup failure disposes and drops the helper without
	 * any reply to native code.
	 */
	public void getItemPriceData(ArrayList<String> itemIds)
	{
		if(mHelper == null)
		{
			mHelper = new IabHelper(activity, "1221", "0");
	        mHelper.enableDebugLogging(false);
	        
	        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	            @Override
	            public void onIabSetupFinished(IabResult result) 
	            {
	               if (!result.isSuccess())
	               {
	                    bIapHelperSetupOk = false;
	                    
	                    try 
	                    {
	                    	if(mHelper != null)
	                    	{
	                    		mHelper.dispose();
	                    	}
	                    } 
	                    catch (IabHelper.IabAsyncInProgressException e) 
	                    {
	                    }
	                    
	                    mHelper = null;
	               }
	                else
	                {
	                	bIapHelperSetupOk = true;
	                	
	                	try 
	     				{
	                		mHelper.queryInventoryAsync(true, itemIds, null ,mGotInventoryListener);
	     				} 
	     				catch (IabHelper.IabAsyncInProgressException e) 
	     				{
	     				}
	                }
	            }
	        });
		}
	}
	
	/**
	 * On success turns the inventory's SKU map into a JSON object of SKU to formatted price, e.g.
	 * {"gold_100":"$0.99"}, and sends it as setitemprice; the finally block disposes the helper,
	 * so the next request starts new. On failure the helper is disposed too and native code gets
	 * no reply.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
	{
	    @Override
	    public void onQueryInventoryFinished(IabResult result,
	       Inventory inventory) 
	    {
	        if (result.isFailure()) 
	        {
	        	try
	            {
		        	if(mHelper != null)
		        	{
		        		mHelper.dispose();
		        	}
	            }
	            catch(IabHelper.IabAsyncInProgressException e)
	            {
	            	
	            }
	            
	            mHelper = null;
	        }
	        else
	        {
				try 
				{
					JSONObject jsonSendMsg = new JSONObject();
					
					Map<String , SkuDetails> skus = inventory.mSkuMap;
					
					for(String key : skus.keySet())
					{
						jsonSendMsg.put(key, skus.get(key).getPrice());
					}
					
					setItemPriceData(jsonSendMsg.toString());
	       		} 
	       		catch (Exception e) 
	       		{
	       		} 
	       		finally
	       		{
	       			try 
	       			{
	       				if(mHelper != null)
	       				{
	       					mHelper.dispose();
	       				}
	       			} 
	       			catch (IabHelper.IabAsyncInProgressException e) 
	       			{
	       			}
	       			
	       			mHelper = null;
	       		}
	        }
	    }
	};

	/**
	 * The prices string becomes the value of {"setdatacom":"setitemprice"}, and setData then puts
	 * that whole string into rmsg, so native code parses two layers.
	 */
	public void setItemPriceData(String itemPrices)
	{
		JSONObject sendObj = new JSONObject();
		try {
			sendObj.put(PLAYGAME_SETDATA_COMMAND, PLAYGAME_SETDATA_COMMAND_VALUE_SETITEMPRICE);
			sendObj.put(PLAYGAME_SETDATA_SETOPP_KEY_VALUE, itemPrices);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		setData(sendObj.toString());
	}

	/**
	 * Auto-matches exactly one opponent under variant VAR_GAMEID, so only players asking for the
	 * same variant are matched; the result arrives in onRoomCreated.
	 */
	public void startQuickGame() {
		// quick-start a game with 1 randomly selected opponent
		final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 1;
		Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(MIN_OPPONENTS,
				MAX_OPPONENTS, 0);

		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		rtmConfigBuilder.setVariant(VAR_GAMEID);
		rtmConfigBuilder.setMessageReceivedListener(this);
		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);

		showSpinner();
		keepScreenOn();
		resetGameVars();
		Games.RealTimeMultiplayer.create(activity.getApiClient(), rtmConfigBuilder.build());
	}

	public void waitGameStart()
	{
		// The spinner shown here is closed by startGame, by a room callback or by its 10-second
		// timer.
		showSpinner();
	}
	
	// Start the gameplay phase of the game.
	public void startGame() {
		dismissSpinner();
		msgsndTotalLen = 0;
		msgrcvTotalLen = 0;
	}

	/**
	 * Sends only to the joined participant whose id equals pid, never to this player; the byte
	 * counter grows even when no participant matches. Reliable sends pass a null callback, so
	 * delivery isn't reported.
	 */
	public void sendToMessage(String pid,String msg,boolean udp){
		if(mRoomId != null){
			final byte[] updateMessage = msg.getBytes();
			msgsndTotalLen += updateMessage.length;
			for (Participant p : mParticipants) {
				if (!p.getParticipantId().equals(mMyId)) {//내 ID가 아닌 ID에게
					if (p.getStatus() != Participant.STATUS_JOINED) {
						continue;
					}
					if (p.getParticipantId().equals(pid)) {
						if(udp){
							Games.RealTimeMultiplayer.sendUnreliableMessage(activity.getApiClient(),
									updateMessage,
									mRoomId,
									p.getParticipantId());
						}
						else{
							Games.RealTimeMultiplayer.sendReliableMessage(activity.getApiClient(),
									null,
									updateMessage,
									mRoomId,
									p.getParticipantId());
						}
					}
				}
			}
		}
	}

	/**
	 * Sends the same bytes to every other joined participant, reliably unless unreliable is true;
	 * without a room nothing is sent or counted.
	 */
	public void broadcastMessage(String msg,boolean unreliable){
		if(mRoomId != null){
			final byte[] updateMessage = msg.getBytes();
			msgsndTotalLen += updateMessage.length;
			for (Participant p : mParticipants) {
				if (!p.getParticipantId().equals(mMyId)) {//내 ID가 아닌 부분에서만 패킷전송
					if (p.getStatus() != Participant.STATUS_JOINED) {
						continue;
					}
					if(unreliable){
						Games.RealTimeMultiplayer.sendUnreliableMessage(activity.getApiClient(),
								updateMessage,
								mRoomId,
								p.getParticipantId());
					}
					else{
						Games.RealTimeMultiplayer.sendReliableMessage(activity.getApiClient(),
								null,
								updateMessage,
								mRoomId,
								p.getParticipantId());
					}
				}
			}
		}
	}

	public int msgsndTotalLen = 0;
	public int msgrcvTotalLen = 0;

	// Reset game variables in preparation for a new game.
	public void resetGameVars() {
	}

	/**
	 * Joins under the same variant as quick games; the join result arrives in onJoinedRoom and
	 * mRoomId is set later by onConnectedToRoom.
	 */
	public void acceptInviteToRoom(String invId) {
		// accept the invitation
		RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
		roomConfigBuilder.setVariant(VAR_GAMEID);
		roomConfigBuilder.setInvitationIdToAccept(invId).setMessageReceivedListener(this).setRoomStatusUpdateListener(this);
		showSpinner();
		keepScreenOn();
		resetGameVars();
		Games.RealTimeMultiplayer.join(activity.getApiClient(), roomConfigBuilder.build());
	}

	void updateRoom(Room room) {
		if (room != null) {
			// Refreshes the participant list that the send methods iterate.
			mParticipants = room.getParticipants();
		}
		if (mParticipants != null) {
		}
	}
	
	/**
	 * Wraps value as a string in rmsg: value {"setdatacom":"oppout"} goes out as
	 * {"cmd":"onsetdata","ret_code":"0","rmsg":"{\"setdatacom\":\"oppout\"}"}.
	 */
	public void setData(String value)
	{
		//myinfo 파라미터 제작
		JSONObject sendObj = new JSONObject();
		try {
			sendObj.put(MxPlayGameMultiListener.PLAYGAME_KEY_COMMAND, MxPlayGameMultiListener.PLAYGAME_VALUE_COMMAND_GOO_SETDATA);
			sendObj.put(MxPlayGameMultiListener.PLAYGAME_KEY_RETURN, MxPlayGameMultiListener.PLAYGAME_VALUE_RETURN_SUCCESS);
			sendObj.put(MxPlayGameMultiListener.PLAYGAME_KEY_MESSAGE, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//playgame 콜백
		NativeMethods.NativeMxPlayGameMessageEnd(sendObj.toString());
	}
	
	/**
	 * m_saveString is replaced even while signed out, so the next successful save carries the
	 * latest data, and a load still running keeps it. An upload happens only while signed in.
	 */
	public synchronized void changeSaveData(String saveData)
	{
		// new String gives a fresh reference even for equal text, which the identity check in
		// loadFromSnapshot relies on.
		m_saveString = new String(saveData);
		
		if(m_bDisconnected == false)
		{
			saveSnapshot(null);
		}
	}

	/**
	 * statuscode isn't sent; callers that want it put it into errorString.
	 */
	public void onError(int statuscode, String errorString){
		dismissSpinner();
		JSONObject jsonSendMsg = new JSONObject();
        try {
			jsonSendMsg.put(PLAYGAME_KEY_COMMAND, PLAYGAME_VALUE_COMMAND_GOO_ONERROR);
			jsonSendMsg.put(PLAYGAME_KEY_RETURN, PLAYGAME_VALUE_RETURN_ERROR);
	        jsonSendMsg.put(PLAYGAME_KEY_MESSAGE, errorString);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		NativeMethods.NativeMxPlayGameMessageEnd(jsonSendMsg.toString());
	}

	public void onSignInFailed() {
		// Set before anything else so snapshot work stops; the failure reply is sent only when the
		// network check passes.
		m_bDisconnected = true;
		
		dismissSpinner();

		if(JniMethods.checkNetSilent() == true){
			JSONObject jsonSendMsg = new JSONObject();
			try {
				jsonSendMsg.put(PLAYGAME_KEY_COMMAND, PLAYGAME_VALUE_COMMAND_GOO_LOGIN);
				jsonSendMsg.put(PLAYGAME_KEY_RETURN, PLAYGAME_VALUE_RETURN_FAIL);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			NativeMethods.NativeMxPlayGameMessageEnd(jsonSendMsg.toString());//login
		}
	}

	boolean mAlreadyLoadedState = false;
	
	/**
	 * Sends the current m_saveString with loginname, which is null until the first successful
	 * sign-in.
	 */
	public void checkSaveData()
	{
		JSONObject jsonSendMsg = new JSONObject();
		try {
			jsonSendMsg.put(PLAYGAME_SETDATA_COMMAND, PLAYGAME_SETDATA_COMMAND_VALUE_CHECKSAVEDATA);
			jsonSendMsg.put(PLAYGAME_KEY_DATA, m_saveString);
			jsonSendMsg.put(PLAYGAME_SETDATA_SETMYLOGINNAME_KEY_VALUE, loginname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		//myinfo 파라미터 전달
		setData(jsonSendMsg.toString());
	}
	
	/**
	 * In order: invitation listener and achievement load, a gcminviteed notice if the activity
	 * holds a launch invitation, the login success reply, then a first cloud load unless one
	 * already finished. Without network only the flag, spinner and loginname change.
	 */
	public void onSignInSucceeded() {
		m_bDisconnected = false;
		
		dismissSpinner();
		
		if(loginname == null)
		{
			loginname = "local";
		}
		
		if(JniMethods.checkNetSilent() == true){
			Games.Invitations.registerInvitationListener(activity.getApiClient(), this);
			
			Games.Achievements.load(activity.getApiClient(),true).setResultCallback(mLoadAchievementsResultCallback);
	
			if(activity.getInvitationId() != null){
				//초대의 참가요청일 경우
				JSONObject jsonInviteMsg = new JSONObject();
				try {
					jsonInviteMsg.put(PLAYGAME_KEY_COMMAND, PLAYGAME_VALUE_COMMAND_GOO_GCMINVITEED);
					jsonInviteMsg.put(PLAYGAME_KEY_RETURN, PLAYGAME_VALUE_RETURN_SUCCESS);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				//playgame 콜백함수를 콜한다.
				NativeMethods.NativeMxPlayGameMessageEnd(jsonInviteMsg.toString());
			}
			JSONObject jsonSendMsg = new JSONObject();
			try {
				jsonSendMsg.put(PLAYGAME_KEY_COMMAND, PLAYGAME_VALUE_COMMAND_GOO_LOGIN);
				jsonSendMsg.put(PLAYGAME_KEY_RETURN, PLAYGAME_VALUE_RETURN_SUCCESS);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			//playgame 콜백함수를 콜한다.
			NativeMethods.NativeMxPlayGameMessageEnd(jsonSendMsg.toString());//login
			
			// 아직 불러오지 않았으면 저장 데이터 불러오기
			if(mAlreadyLoadedState == false)
			{
				loadFromSnapshot(null);
			}
		}
	}

	public void onSignOut() {
		
		// Set first so snapshot work stops, then native code gets the logout success reply.
		m_bDisconnected = true;

		//myinfo 파라미터 제작
		JSONObject jsonSendMsg = new JSONObject();
		try {
			jsonSendMsg.put(PLAYGAME_KEY_COMMAND, PLAYGAME_VALUE_COMMAND_GOO_LOGOUT);
			jsonSendMsg.put(PLAYGAME_KEY_RETURN, PLAYGAME_VALUE_RETURN_SUCCESS);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//playgame 콜백
		NativeMethods.NativeMxPlayGameMessageEnd(jsonSendMsg.toString());
	}

	public void handleSelectPlayersResult(int response, Intent data) {
		if (response != Activity.RESULT_OK) {
			return;
		}

		// get the invitee list
		final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);

		// get auto-match criteria
		Bundle autoMatchCriteria = null;
		int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
		int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
		// Auto-match criteria are added only when the picker asked for auto-match slots; one
		// invited friend and no slots gives 0 and 0, so the invitee alone fills the room.
		if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
			autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
					minAutoMatchPlayers, maxAutoMatchPlayers, 0);
		}

		// start the game!
		RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
		roomConfigBuilder.addPlayersToInvite(invitees);
		roomConfigBuilder.setMessageReceivedListener(this);
		roomConfigBuilder.setRoomStatusUpdateListener(this);
		if (autoMatchCriteria != null) {
			roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		}
		
		showSpinner();
		keepScreenOn();
		resetGameVars();
		Games.RealTimeMultiplayer.create(activity.getApiClient(), roomConfigBuilder.build());
	}


	public void handleInvitationInboxResult(int response, Intent data) {
		if (response != Activity.RESULT_OK) {
			return;
		}
		// Takes the invitation chosen in the inbox and joins its room.
		Invitation inv = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);

		// accept invitation
		acceptInviteToRoom(inv.getInvitationId());
	}
	
	/**
	 * Receives achievements loaded at sign-in with a forced reload; the buffer is walked and then
	 * released, as an AchievementBuffer must be to free its data.
	 */
	ResultCallback<Achievements.LoadAchievementsResult> mLoadAchievementsResultCallback =
			new ResultCallback<Achievements.LoadAchievementsResult>() {
		@Override public void onResult(final Achievements.LoadAchievementsResult achievementsResult) {
			// 성취도 저장값 로딩 부분
			AchievementBuffer achievementBuffer = achievementsResult.getAchievements();
			Iterator<Achievement> itr = achievementBuffer.iterator();
			while (itr.hasNext()) {
				Achievement achievement = itr.next();
				if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
				}
			}
			achievementBuffer.release();
		}
	};
}

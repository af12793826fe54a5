/*
 * Shows one conversation's messages from the local database, sends new text through the SDK, and
 * stores what was sent. While resumed, it records its contact as the open chat, so incoming
 * messages from that contact are saved as read. It also marks the session read and listens for
 * message changes in order to requery. On pause it stops listening and clears the open chat. Each
 * row shows the message text and the avatar looked up by sender id in the map from the starting
 * intent.
 */
package com.yuntongxun.ecdemo.ui.chatting;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.ECPreferenceSettings;
import com.yuntongxun.ecdemo.common.utils.ECPreferences;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecdemo.storage.ConversationSqlManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;

import java.io.InvalidClassException;
import java.util.HashMap;

/**
 * 聊天界面: 会话消息, 输入框与发送按钮
 */
public class ChattingActivity extends Activity implements View.OnClickListener, OnMessageChange {

    /**
     * Intent extra keys filled in by CCPAppManager.startChattingAction.
     */
    public static final String RECIPIENTS = "recipients";
    public static final String CONTACT_USER = "contact_user";
    public static final String AVATARS = "avatars";

    private String mRecipients;
    private HashMap<String, String> mAvatars;
    private EditText mText;
    private MessageAdapter mAdapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecdemo_chatting);
        mRecipients = getIntent().getStringExtra(RECIPIENTS);
        mAvatars = (HashMap<String, String>) getIntent().getSerializableExtra(AVATARS);
        ((TextView) findViewById(R.id.chatting_title)).setText(getIntent().getStringExtra(CONTACT_USER));
        mText = (EditText) findViewById(R.id.chatting_text);
        findViewById(R.id.chatting_send).setOnClickListener(this);
        mAdapter = new MessageAdapter(this);
        ((ListView) findViewById(R.id.chatting_list)).setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Saved with commit, so the open-chat id is written before the screen starts receiving
        // changes.
        saveChattingContact(mRecipients);
        // Runs before the query so the new cursor already sees the session as read.
        ConversationSqlManager.setChattingSessionRead(mRecipients);
        IMessageSqlManager.registerMsgObserver(this);
        // changeCursor closes the previous cursor, so repeated resumes do not pile up open
        // cursors.
        mAdapter.changeCursor(IMessageSqlManager.queryMessages(mRecipients));
    }

    @Override
    protected void onPause() {
        super.onPause();
        IMessageSqlManager.unregisterMsgObserver(this);
        // An empty id marks no open chat, so later messages from this contact are stored unread.
        saveChattingContact("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null detaches and closes the last cursor.
        mAdapter.changeCursor(null);
    }

    private void saveChattingContact(String contactId) {
        try {
            ECPreferences.savePreference(ECPreferenceSettings.SETTING_CHATTING_CONTACTID, contactId, true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        String text = mText.getText().toString();
        // Blank or whitespace-only input is ignored and left in the field.
        if (text.trim().length() == 0) {
            return;
        }
        String self = CCPAppManager.getClientUser().getUserId();
        // If the SDK refuses the message, the text stays in the field and nothing is stored.
        if (!ECDevice.sendMessage(new ECMessage(self, mRecipients, text))) {
            ToastUtil.showMessage(R.string.msg_send_failed);
            return;
        }
        mText.setText("");
        // Stored as read under the recipient's session, with self as sender. The insert's observer
        // callback then refreshes this screen through onChanged.
        IMessageSqlManager.insertMessage(mRecipients, self, text, true);
    }

    @Override
    public void onChanged(String sessionId) {
        // Changes to other sessions are ignored.
        if (mRecipients.equals(sessionId)) {
            mAdapter.changeCursor(IMessageSqlManager.queryMessages(mRecipients));
        }
    }

    private class MessageAdapter extends CursorAdapter {

        MessageAdapter(Context context) {
            // Starts with no cursor and flags 0, so there is no automatic requery; onResume and
            // onChanged supply fresh cursors.
            super(context, null, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return getLayoutInflater().inflate(R.layout.ecdemo_chatting_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ((TextView) view.findViewById(R.id.chatting_item_text)).setText(cursor.getString(2));
            // Column 2 is text and column 1 is sender, as ordered by queryMessages; the sender id
            // is the key into the avatar map.
            ImageLoader.getInstance().displayImage(mAvatars.get(cursor.getString(1)),
                    (ImageView) view.findViewById(R.id.chatting_item_avatar));
        }
    }
}

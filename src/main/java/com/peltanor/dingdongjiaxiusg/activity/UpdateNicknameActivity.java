/*
 * Lets the user change their nickname. initView finds the views and focuses the field, and
 * initData puts the cursor after any existing text and wires the save and clear buttons. Save
 * posts user_id and the new nickname to the editPersonal path, then shows a toast and closes on
 * success.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nz.baseutils.OkHttpUtils;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.interfaces.HttpNoObjectCallBack;
import com.peltanor.dingdongjiaxiusg.manager.LoginManager;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;

import java.util.HashMap;

public class UpdateNicknameActivity extends ActionBarActivity {
    private EditText nickname;
    private Button save;
    private TextView tv_clear_nickname;

    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle(R.string.update_nick);
    }

    @Override
    protected void initView() {
        nickname = (EditText) findViewById(R.id.edit_nickname);
        save = (Button) findViewById(R.id.save_nickname);
        tv_clear_nickname = (TextView) findViewById(R.id.tv_clear_nickname);
        nickname.requestFocus();
    }

    @Override
    protected void initData() {
        // Uses nickname, so it relies on initView having run before initData.
        nickname.setSelection(nickname.getText().length());
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNickname();
            }
        });
        // Clearing only empties the field, and nothing is sent until save is pressed.
        tv_clear_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickname.setText("");
            }
        });
    }

    private void updateNickname() {
        // An empty field returns without any message. Text made only of spaces is not empty here
        // and is sent as is.
        if (TextUtils.isEmpty(nickname.getText())) {
            return;
        }
        HashMap<String, String> parms = new HashMap<>();
        parms.put("user_id", LoginManager.getInstance().getLoginInfo(this).getUser_id());
        parms.put("nickname", nickname.getText().toString());
        OkHttpUtils.getInstance().postAsyncForFormParms("https://api.example/worker/user/editPersonal", parms, new HttpNoObjectCallBack(UpdateNicknameActivity.this) {
            @Override
            public void updateUi() {
                Toast.makeText(UpdateNicknameActivity.this, R.string.set_success, Toast.LENGTH_LONG).show();
                finish();
            }
        }, Contanst.getHeads(this));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_nickname;
    }
}

/*
 * Shows a modal dialog where the user changes their password. It displays the stored user id and
 * asks for the old password and the new one twice. The stored id and password are read from the
 * PreferenceUtil singleton once, in the constructor. Pressing OK hands the new password to the
 * registered OnPasswordModifyListener and closes the dialog, but only if all three fields are
 * filled, the old password matches and both new entries agree. Otherwise a toast names the failure
 * and the dialog stays open.
 */
package com.dalnorex.gstexpense.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnorex.gstexpense.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordModifyDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private PreferenceUtil mPreference;

    private TextView tv_dialog_pw_modify_id;
    private EditText et_dialog_before_pw,et_dialog_new_pw,et_dialog_new_pw_confirm;
    private Button btn_dialog_pw_modify_ok,btn_dialog_pw_modify_cancel;

    /**
     * Snapshot taken in the constructor, so a password stored after the dialog is built is not
     * seen by the OK check.
     */
    private String currentPw;

    private OnPasswordModifyListener onPasswordModifyListener = null;

    public interface OnPasswordModifyListener{
        void onPasswordModify(String pw);
    }

    /**
     * Has to be set before the user can press OK, because a successful check calls the listener
     * directly.
     */
    public void setOnPasswordModifyListener(OnPasswordModifyListener onPasswordModifyListener){
        this.onPasswordModifyListener=onPasswordModifyListener;
    }

    public PasswordModifyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Only the two buttons close the dialog, and a touch outside it is ignored.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_password_modify);

        mContext=context;
        mPreference = PreferenceUtil.getInstance(context);

        tv_dialog_pw_modify_id = (TextView)findViewById(R.id.tv_dialog_pw_modify_id);
        et_dialog_before_pw = (EditText)findViewById(R.id.et_dialog_before_pw);
        et_dialog_new_pw = (EditText)findViewById(R.id.et_dialog_new_pw);
        et_dialog_new_pw_confirm = (EditText)findViewById(R.id.et_dialog_new_pw_confirm);
        btn_dialog_pw_modify_ok = (Button)findViewById(R.id.btn_dialog_pw_modify_ok);
        btn_dialog_pw_modify_cancel = (Button)findViewById(R.id.btn_dialog_pw_modify_cancel);

        btn_dialog_pw_modify_ok.setOnClickListener(this);
        btn_dialog_pw_modify_cancel.setOnClickListener(this);

        tv_dialog_pw_modify_id.setText(mPreference.getUserId());
        currentPw=mPreference.getUserPw();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_pw_modify_ok:
                // Inputs are trimmed, so " secret1 " compares equal to a stored "secret1", and a
                // field holding only spaces counts as empty.
                String beforePw = et_dialog_before_pw.getText().toString().trim();
                String newPw = et_dialog_new_pw.getText().toString().trim();
                String newPwConfirm = et_dialog_new_pw_confirm.getText().toString().trim();

                if(TextUtils.isEmpty(beforePw) || TextUtils.isEmpty(newPw) || TextUtils.isEmpty(newPwConfirm)){
                    Toast.makeText(mContext, R.string.pw_input_null,Toast.LENGTH_SHORT).show();
                } else {
                    if(currentPw.equals(beforePw)){
                        if(newPw.equals(newPwConfirm)){
                            // Receives the trimmed new password, because the dialog itself stores
                            // and sends nothing.
                            onPasswordModifyListener.onPasswordModify(newPw);
                            dismiss();
                        } else {
                            Toast.makeText(mContext, R.string.pw_different,Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, R.string.pw_input_fail,Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_dialog_pw_modify_cancel:
                dismiss();
                break;
        }
    }

    /**
     * 패스워드 자리수 체크 정규식 검사
     */
    private final static String Passwrod_PATTERN = "^(?=.*[a-zA-Z]+)(?=.*[!@#$%^*+=-]|.*[0-9]+).{10,16}$";
    /**
     * Matches the whole string: at least one ASCII letter, at least one digit or listed symbol,
     * and 10 to 16 characters in total. "abcdefghi1" passes, "abcdefghij" fails for lacking a
     * digit or symbol, and "abc1" fails on length.
     */
    public boolean Passwrodvalidate(final String password){

        Pattern pattern = Pattern.compile(Passwrod_PATTERN);
        Matcher matcher = pattern.matcher(password);

        return matcher.matches();

    }
}

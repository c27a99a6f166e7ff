/*
 * Finds users to add as friends, in one of three modes chosen by the "activity_indext" extra: by
 * user id, by phone number, or by a number picked from the device contacts. initView reads the
 * mode's extra and title and finds the list. initDate binds the adapter to users_list and
 * dispatches through GetDisplayData. The id and phone searches POST the keyword and the caller's
 * own id to the same server action. They parse the JSON array reply into User rows, labelled from
 * "active", and refresh the adapter. The contacts mode opens the system picker, and
 * onActivityResult reads the chosen contact's number and runs the phone search.
 */
package com.elnorel.abj;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.elnorel.abj.model.User;
import com.elnorel.abj.util.Myfriend2Adapter;
import com.elnorel.abj.util.SPUtils;
import com.elnorel.abj.util.T;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends BaseActivity {
    /**
     * Shared by the adapter and both search callbacks. Results are only appended, so several
     * searches in one activity add up in the list.
     */
    private  List<User> users_list;
    private  String  userid;
    /**
     * 0 searches by user id, 1 by phone and 2 by contact picker. Any other value leaves the list
     * empty and sends no request.
     */
    private  int activity_indext;
    private  String tel;
    private List<String> tel_list;

    private Myfriend2Adapter adapter;
    private Intent intent;
    private ListView listView;
    /**
     * The contact picker's request code. onActivityResult matches it as the literal case 0.
     */
    private int REQUEST_CONTACT=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriend);

        intent = getIntent();
        // The mode defaults to 0 when the extra is missing. initView must run before initDate,
        // because it sets listView, userid and tel, which initDate and GetDisplayData read.
        activity_indext = intent.getIntExtra("activity_indext", 0);
        //(0开启之好《》，1开启手机号。|进入详细然人信息)(2开启之手机通讯录)
        initView(activity_indext);
        //加载界面2:
        initDate();

        //加载界面3:
        initLIstener();
    }

    private void initLIstener() {

    }

    private void initDate() {
        users_list = new ArrayList<User>();
        //先加载数据，2:再加载布局刷优化
        adapter = new Myfriend2Adapter(users_list,this);
        // The adapter holds this same list object, so rows added later by the callbacks appear
        // after notifyDataSetChanged.
        listView.setAdapter(adapter);
        //开始获取联网数据:
        GetDisplayData();



    }

    /**
     * 开始获取：
     */
    private void GetDisplayData() {
        // userid is only set in mode 0 and tel in modes 1 and 2, each by initView from the intent.
        if (activity_indext == 0) {
            GetUserInformationUserid(userid);
        } else if (activity_indext == 1) {
            GetUserInformationTel(tel);
        }else if(activity_indext ==2){
            tel_list=new ArrayList<String>();
            //从手机通讯录选择号码后再进行请求
            GetUserInformationTel_list(tel_list);

        }

    }

    /**
     * 跳入手机通讯录界面
     * @param telList
     */
    private void GetUserInformationTel_list(List<String> telList) {
            // The chosen contact comes back through onActivityResult under REQUEST_CONTACT. No
            // request is sent until then.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent,REQUEST_CONTACT);

    }

    /**
     * 正式通过网络获取
     * @param userid
     */
    private void GetUserInformationUserid(String userid) {
        // Searching for your own id stops here with a toast and no request. userid must be
        // non-null, since equals is called on it.
        if (userid.equals(SPUtils.GetUserID())) {
            //表示是自己：无须联网
            T.showShort(AddFriendActivity.this, "不可以添加自己为好友哦！");
            return;
        } else {
            //请求数据
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            // keyword carries the searched id and userid carries the caller's stored id. The phone
            // search uses the same parameter names.
            params.addBodyParameter("keyword", userid);
            params.addBodyParameter("userid", SPUtils.GetUserID());
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    BiApplication.SERVER + "/Elnorel_abj_server/UserServlet?action=searchUser",
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            //返回的是json数据（解析方式：包含字符数组形式：
                            Log.e("扫描二维码  扫描二维码",responseInfo.result);
                            // The reply "0" means the query failed and the literal text "null"
                            // means no such user. Anything else is parsed as a JSON array of user
                            // objects.
                            if (responseInfo.result.equals("0")) {
                                T.showShort(AddFriendActivity.this, "查询失败，请重新搜索");
                            }else if(responseInfo.result.equals("null")) {
                                T.showShort(AddFriendActivity.this, "该用户不存在");

                            }else if(responseInfo.result == null){
                                T.showShort(AddFriendActivity.this, "该用户不存在");
                            }
                            else{
                                //成功过来了；
                                try {
                                    //包含字符数组形式+对象
                                    JSONArray jsonArray = new JSONArray(
                                            responseInfo.result);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray
                                                .getJSONObject(i);
                                        User user=new User();
                                        // optInt gives 0 for a missing or non-numeric "userid", so
                                        // such a row gets the id "0".
                                        user.setId(jsonObject.optInt("userid")+"");//userid
                                        user.setUsertype(jsonObject.optInt(""));//用户设置类型
                                        user.setNickname(jsonObject.optString("username"));// 昵称
                                        user.setHeadurl(jsonObject.optString("head"));//头像
                                        user.setStar_number(jsonObject.optInt("starnum"));
                                        user.setNews_number(jsonObject.optInt("offernum"));
                                        // Maps "active" to the add label: "2" gives 正在验证, "3"
                                        // gives 请求添加, "1" gives 已添加, and any other value, or a
                                        // missing one, gives 待添加. For example, {"active":"3"}
                                        // shows 请求添加.
                                        if(jsonObject.optString("active").equals("2")){
                                            user.setAdd_state("正在验证");
                                        }else if(jsonObject.optString("active").equals("3")){
                                            user.setAdd_state("请求添加");

                                        }else if(jsonObject.optString("active").equals("1")){
                                            user.setAdd_state("已添加");
                                        } else{
                                            user.setAdd_state("待添加");
                                        }
                                        users_list.add(user);
                                    }
                                    // The size checked is the whole shared list, so the not-found
                                    // toast only shows when no earlier search added rows either.
                                    if (users_list.size() == 0) {
                                        //阻止不必要的数据显示
                                        T.showShort(AddFriendActivity.this, "该用户不存在");
                                    }
                                        adapter.notifyDataSetChanged();


                                } catch (JSONException e1) {
                                    // A reply that isn't an array of objects lands here. Rows
                                    // parsed before the failing element stay in the list but
                                    // aren't refreshed until a later notify.
                                    e1.printStackTrace();
                                    T.showShort(AddFriendActivity.this, "查询失败，请重新搜索");
                                }

                            }
                        }

                        @Override
                        public void onFailure(
                                HttpException arg0, String arg1) {
                            // Network errors show a retry toast and leave the list as it was.
                            T.showShort(AddFriendActivity.this, "获取好友信息联网失败，请稍后重试");

                        }
                    });
        }
    }

    /**
     * 正式通过网络获取
     * @param tel
     */
    private void GetUserInformationTel(String tel) {
        // The same flow as the id search, but the self check compares with the stored phone
        // number, and tel must be non-null.
        if (tel.equals(SPUtils.GetUserTel())) {
            //表示是自己：无须联网
            T.showShort(AddFriendActivity.this, "不可以添加自己为好友哦！");
            return;
        } else {
            //请求数据
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("keyword", tel);
            params.addBodyParameter("userid", SPUtils.GetUserID());
            // Same server action as the id search, so the reply codes and the array format below
            // are the same.
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    BiApplication.SERVER + "/Elnorel_abj_server/UserServlet?action=searchUser",
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            //返回的是json数据（解析方式：包含字符数组形式：
                            if (responseInfo.result.equals("0")) {
                                // As in the id search, "0" is a failed query, "null" is no match,
                                // and any other reply is parsed as the user array.
                                T.showShort(AddFriendActivity.this, "查询失败，请重新搜索");
                            }else if(responseInfo.result.equals("null")) {
                                T.showShort(AddFriendActivity.this, "该用户不存在");

                            }else{
                                //成功过来了；
                                try {
                                    //包含字符数组形式+对象
                                    JSONArray jsonArray = new JSONArray(
                                            responseInfo.result);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray
                                                .getJSONObject(i);
                                        User user=new User();
                                        user.setId(jsonObject.optInt("userid")+"");//userid
                                        user.setUsertype(jsonObject.optInt(""));//用户设置类型
                                        user.setNickname(jsonObject.optString("username"));
                                        user.setHeadurl(jsonObject.optString("head"));
                                        user.setStar_number(jsonObject.optInt("starnum"));
                                        user.setNews_number(jsonObject.optInt("offernum"));
                                        // The same "active" mapping as the id search: 2, 3 and 1
                                        // get their labels, and everything else is 待添加.
                                        if(jsonObject.optString("active").equals("2")){
                                            user.setAdd_state("正在验证");
                                        }else if(jsonObject.optString("active").equals("3")){
                                            user.setAdd_state("请求添加");

                                        }else if(jsonObject.optString("active").equals("1")){
                                            user.setAdd_state("已添加");
                                        } else{
                                            user.setAdd_state("待添加");
                                        }
                                        users_list.add(user);
                                    }
                                    if (users_list.size() == 0) {
                                        //阻止不必要的数据显示
                                        T.showShort(AddFriendActivity.this, "该用户不存在");
                                    }
                                    // Called even when the array was empty, so the list view
                                    // always redraws after a parsed reply.
                                    adapter.notifyDataSetChanged();


                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    T.showShort(AddFriendActivity.this, "查询失败，请重新搜索");
                                }

                            }
                        }

                        @Override
                        public void onFailure(
                                HttpException arg0, String arg1) {
                            T.showShort(AddFriendActivity.this, "获取好友信息联网失败，请稍后重试");

                        }
                    });
        }
    }



    /**
     * 加载布局：
     */
    private void initView(int activity_indext) {
        //根据类型取用户id或者手机号码
        TextView title = (TextView) findViewById(R.id.addfriend_title_text);
        // Modes 1 and 2 both read "tel". In mode 2 the search number comes from the contact picker
        // instead, and only the title differs.
        if (activity_indext == 0) {
             userid = intent.getStringExtra("userid");
            title.setText("添加好友");
        } else if (activity_indext == 1) {
             tel = intent.getStringExtra("tel");
            title.setText("添加好友");
        }else if(activity_indext == 2){
             tel = intent.getStringExtra("tel");
            title.setText("查看手机通讯录");
        }

        // Must be found here, before initDate sets its adapter.
        listView = (ListView) findViewById(R.id.addfriend_listview_text);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("requestCode", requestCode + "");
        Log.e("arg1", resultCode + "");

        // A result with any request code other than 0 closes the activity.
        switch (requestCode) {
            case 0:
                // 取得联系人id(同一人对应同一个id)
                if (data != null) {
                    // A null data result skips the lookup and leaves the screen as it is.
                    // Otherwise the picked contact's URI ends in its id.
                    Uri result = data.getData();
                    String contactId = result.getLastPathSegment();
                    String name = "";
                    String phone = "";
                    String[] projection = new String[]{Contacts.People._ID,
                            Contacts.People.NAME, Contacts.People.NUMBER};
                    // Looks up the contact's name by id in the legacy People table. Only the first
                    // row is read, and the name is only used in the log.
                    Cursor cursor = getContentResolver().query(
                            Contacts.People.CONTENT_URI, projection,
                            Contacts.People._ID + " = ?",
                            new String[]{contactId}, Contacts.People.NAME
                    );
                    if (cursor.moveToFirst()) {
                        // 获取联系人姓名
                        int index = cursor
                                .getColumnIndex(Contacts.People.NAME);
                        name = cursor.getString(index);
                    }
                    cursor.close();
                    // The second query reuses contactId against the legacy Phones table, matched
                    // by PERSON_ID.
                    projection = new String[]{Contacts.Phones.PERSON_ID,
                            Contacts.Phones.NUMBER};
                    cursor = getContentResolver().query(
                            Contacts.Phones.CONTENT_URI, projection,
                            Contacts.Phones.PERSON_ID + " = ?",
                            new String[]{contactId}, Contacts.People.NAME
                    );
                    // Only the first matching number is taken. If there is none, phone is still
                    // "", so the next branch shows a toast, closes the activity and breaks out
                    // before any search.
                    if (cursor.moveToFirst()) {
                        // 获取联系人手机号码
                        int index = cursor
                                .getColumnIndex(Contacts.Phones.NUMBER);
                        phone = cursor.getString(index);
                    }else if(phone.equals("")||phone==null){
                        cursor.close();
                        T.showShort(AddFriendActivity.this,"您未选择手机号码");
                        finish();
                        break;
                    }
                    cursor.close();
                    // The picked number then goes through GetUserInformationTel, including its
                    // self check against the stored phone number.
                    Log.e("通讯录通讯录", name+":"+phone);
                    //请求数据
                    this.GetUserInformationTel(phone);
                }
                break;

            // Any other request code closes the screen instead of keeping an empty list.
            default:
                finish();
                break;
        }
    }
}

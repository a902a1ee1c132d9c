/*
 * Shows the details of one notice. On creation it reads a NOTICE_NDX extra and requests that
 * notice, together with the stored company id, through Retrofit. It parses the reply into fields
 * and an attachment list, then shows the title, author, date, attachment count and an HTML body in
 * a WebView. Tapping an attachment downloads it on a background thread into the external storage
 * folder, then returns to the main thread to open it in a viewer chosen by file extension. All
 * these steps share one progress dialog field: each operation creates the dialog before it starts,
 * and its completion paths dismiss it.
 */
package com.dalnorex.gstexpense;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.adapter.NoticeDetailRecyclerAdapter;
import com.dalnorex.gstexpense.data.NoticeAttachListData;
import com.dalnorex.gstexpense.data.NoticeListData;
import com.dalnorex.gstexpense.property.Const;
import com.dalnorex.gstexpense.util.NoticeContentWebViewClient;
import com.dalnorex.gstexpense.util.PreferenceUtil;
import com.dalnorex.gstexpense.util.RecyclerViewOnItemClickListener;
import com.dalnorex.gstexpense.util.RetrofitSingleton;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class NoticeDetailActivity extends AppCompatActivity implements View.OnClickListener{
    private Context context;
    private final String TAG = "NoticeDetailActivity";
    /**
     * Preference helper used to supply the company id sent with the detail request.
     */
    private PreferenceUtil   pu;
    private RelativeLayout backRl;							//뒤로가기
    private TextView   noticeTitleTxt;                      //공지사항제목
    private TextView   userNmTxt;                           //사용자이름
    private TextView   noticeDateTxt;                       //공지사항글쓴날자
    private TextView   attachCountTxt;                      //첨부파일개수
    private ImageView  attachImg;                           //첨부파일
    private TextView   attachRlCountTxt;                    //첨부파일개수
    private WebView    noticeDetailWebView;                 //공지사항내용
    private RecyclerView noticeAttachRecyclerView;          //공지사항 첨부화일목록

    /**
     * Allocated in init; the code shown here never fills or reads it.
     */
    private ArrayList<NoticeListData> noticeList;           //공지사항 목록
    /**
     * The same list instance is handed to the adapter, so items added here become visible after
     * notifyDataSetChanged without passing a new list.
     */
    private ArrayList<NoticeAttachListData> noticeAttachList;   //공지사항첨부파일목록

    private NoticeDetailRecyclerAdapter noticeDetailRecyclerAdapter;    //공지사항 첨부화일 목록을 화면에 표시하기 위한 RecyclerView Adapter

    /**
     * NOTICE_NDX through CONTENT hold the values of the last parsed reply, with "" standing in for
     * any JSON null; viewDetailNotice reads them.
     */
    private String    NOTICE_NDX;
    private String    USER_NM;                                 // 작성자 이름
    private String    TITLE;                                   // 게시판 제목
    private String    REG_DT;                                  // 게시판 작성시간
    private String    USER_ID;                                 // 작성자 ID
    private String    CONTENT;                                 // 게시판 내용

    private String    COMPANY_ID;
    /**
     * The index requested through the Intent, as opposed to NOTICE_NDX, which is the index echoed
     * back in the reply.
     */
    private String    R_NOTICE_NDX;                            // 게시판 일련번호
    //      Progress Dialog
    private ProgressDialog mProgress;


//      Handler
    private Handler    handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);

        context = NoticeDetailActivity.this;

        init();
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout.
     */
    private void init(){
        pu = PreferenceUtil.getInstance(context);

        //                  공지사항 목록를 받기 위한 ArrayList 할당
        noticeList     = new ArrayList<NoticeListData>();
        noticeAttachList    = new ArrayList<NoticeAttachListData>();

        //          뒤로가기
        backRl = findViewById(R.id.backRl);													//뒤로가기 변수에 할당
        // The activity itself is the listener; onClick tells views apart by id.
        backRl.setOnClickListener(this);														//클릭이벤트 설정

//                  Wen View
        noticeDetailWebView = findViewById(R.id.noticeDetailWebView);
        // The page body is built from CONTENT in viewDetailNotice, so these settings apply to
        // whatever markup the server returns.
        noticeDetailWebView.getSettings().setJavaScriptEnabled(true);                                    // 웹에서 자바 스크립트 쓸 수 있게 함
        noticeDetailWebView.getSettings().setDefaultTextEncodingName("UTF-8");                           // UTF-8 Encoding 설정
        noticeDetailWebView.getSettings().setUseWideViewPort(true);                                      // WebView에서 Wide Viewports를 사용할 것인지를 설정(html 태그중 viewport 속성값에 따라서)
        noticeDetailWebView.getSettings().setLoadWithOverviewMode(true);                                 // WebView가 Overview모드로 컨텐츠를 불러올 것인지를 설정
        noticeDetailWebView.getSettings().setBuiltInZoomControls(true);                                  // WebView의 줌 기능 컨트롤러를 사용할 것인지를 설정
        noticeDetailWebView.getSettings().setSupportZoom(true);                                          // WebView의 Zoom 기능을 사용할 것인지를 설정합니다.
        noticeDetailWebView.getSettings().setDisplayZoomControls(false);                                 // WebView의 줌 콘트롤 사용 여부를 설정
        noticeDetailWebView.getSettings().setDomStorageEnabled(true);                                    // WebView에 DOM storage API를 사용할 것인지를 설정
        noticeDetailWebView.getSettings().setDatabaseEnabled(true);                                      // WebView에 database storage API를 사용할 것인지를 설정
        noticeDetailWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);                           // WebView의 스크롤바 위치 지정
        // Page navigation and loading are handled by the custom client from this point on.
        noticeDetailWebView.setWebViewClient(new NoticeContentWebViewClient());                          // Extend WebViewClient 웹뷰 클라이언트 등록

        noticeTitleTxt = findViewById(R.id.noticeTitleTxt);
        userNmTxt = findViewById(R.id.userNmTxt);
        noticeDateTxt = findViewById(R.id.noticeDateTxt);
        attachCountTxt = findViewById(R.id.attachCountTxt);
        attachImg = findViewById(R.id.attachImg);
        attachRlCountTxt = findViewById(R.id.attachRlCountTxt);

//                  // RecyclerView 처리
        noticeAttachRecyclerView = findViewById(R.id.noticeAttachRecyclerView);

//                      NoticeDetailRecyclerAdapter 선언되고 RecyclerView Adapter 로 등록
        noticeDetailRecyclerAdapter = new NoticeDetailRecyclerAdapter(context, noticeAttachList);
        // The adapter is bound before any data arrives, so the list starts empty and fills when
        // the request completes.
        noticeAttachRecyclerView.setAdapter(noticeDetailRecyclerAdapter);
        noticeAttachRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        noticeAttachRecyclerView.setItemAnimator(new DefaultItemAnimator());        //  RecyclerView 애니메이션을 처리
        noticeAttachRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));   //  RecyclerView 아이템 구분선 설정
        // The touch listener turns taps into positions; these index noticeAttachList, the same
        // list the adapter draws.
        noticeAttachRecyclerView.addOnItemTouchListener(new RecyclerViewOnItemClickListener(context, noticeAttachRecyclerView, new RecyclerViewOnItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // 화면의 목록을 터치한 경우 처리하는 부분
                getLoadingCircleDialog(getResources().getString(R.string.notice_detail_attach_download_loading_txt)); // 로딩 다이얼로그 표시
                // The dialog shown just above stays up until the download thread posts its success
                // or failure runnable. FILE_URL is appended to a fixed host prefix, so it is
                // expected to be a path that begins with a slash.
                attachFileDownload(noticeAttachList.get(position).getNAME(), "http://eacc.example" + noticeAttachList.get(position).getFILE_URL());
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        // If the extra is missing, no request is made and the screen keeps its empty layout.
        Intent intent = getIntent();
        if (intent.getStringExtra("NOTICE_NDX") != null){
            R_NOTICE_NDX = intent.getStringExtra("NOTICE_NDX");
            doNoticeDetail();
        }
    }

    /**
     * 게시판 공지사항 상세화면 획득
     */
    public void doNoticeDetail(){
        // The dialog created here is dismissed on every branch of both callbacks below.
        getLoadingCircleDialog(getResources().getString(R.string.notice_detail_loading_txt)); /* 로딩 다이얼로그 표시 */

        Call<JsonObject> callNoticeDetail = RetrofitSingleton.getInstance().getRestJSON().getNoticeDetail(pu.getCompanyId(), R_NOTICE_NDX);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers
        // onResponse and onFailure back on the main thread, so the views can be touched directly.
        callNoticeDetail.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JSONObject result;
                if (response != null && response.body() != null) {
                    // The Gson JsonObject is turned back into JSON text and re-parsed with
                    // org.json; an empty text counts as a network error.
                    if (TextUtils.isEmpty(response.body().toString())) {
                        Log.i(TAG, "Result 값이 없습니다.");
                        if (mProgress != null) mProgress.dismiss();
                        Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            result = new JSONObject(response.body().toString());
                            // Only this exact result code is treated as success; any other code
                            // shows the server's RES_MSG. A missing RES_CD throws JSONException
                            // and ends up in the catch below.
                            if (result.getString("RES_CD").equals("0000")) {
                                if (result.isNull("NOTICE") == false){
                                    // NOTICE is read as a string and parsed again, which works
                                    // whether the server sends a nested object or a JSON-encoded
                                    // string.
                                    JSONObject NOTICE = new JSONObject(result.getString("NOTICE"));

                                    NOTICE_NDX = NOTICE.isNull("NOTICE_NDX") ? "" : NOTICE.getString("NOTICE_NDX");
                                    USER_NM = NOTICE.isNull("USER_NM") ? "" : NOTICE.getString("USER_NM");
                                    TITLE = NOTICE.isNull("TITLE") ? "" : NOTICE.getString("TITLE");
                                    REG_DT = NOTICE.isNull("REG_DT") ? "" : NOTICE.getString("REG_DT");
                                    USER_ID = NOTICE.isNull("USER_ID") ? "" : NOTICE.getString("USER_ID");
                                    CONTENT = NOTICE.isNull("CONTENT") ? "" : NOTICE.getString("CONTENT");

                                    // Entries are appended to the list created in init. init calls
                                    // this method only once, so the list holds just this notice's
                                    // attachments.
                                    if (NOTICE.isNull("ATTACH_LIST") == false) {
                                        JSONArray ATTACH_LIST = new JSONArray(NOTICE.getString("ATTACH_LIST"));
                                        for (int i = 0; ATTACH_LIST.length() > i; i++){
                                            NoticeAttachListData attachListData = new NoticeAttachListData();

                                            // Each missing key becomes "", so a later getNAME or
                                            // getFILE_URL never returns null for a parsed entry.
                                            attachListData.setNAME(ATTACH_LIST.getJSONObject(i).isNull("NAME") ? "" : ATTACH_LIST.getJSONObject(i).getString("NAME"));
                                            attachListData.setFILE_URL(ATTACH_LIST.getJSONObject(i).isNull("FILE_URL") ? "" : ATTACH_LIST.getJSONObject(i).getString("FILE_URL"));
                                            attachListData.setATTACH(ATTACH_LIST.getJSONObject(i).isNull("ATTACH") ? "" : ATTACH_LIST.getJSONObject(i).getString("ATTACH"));
                                            noticeAttachList.add(attachListData);
                                        }
                                    }                      // end of if (NOTICE.isNull("ATTACH_LIST") == false)
                                }                          // end of if (result.isNull("NOTICE") == false)
                                // This path runs even when NOTICE is null. viewDetailNotice then
                                // shows whatever the fields already hold, with no attachments.
                                if (mProgress != null) mProgress.dismiss();             //  로딩 다이얼로그 숨김

                                // Tells the adapter that the shared list changed so its rows are
                                // rebuilt before the counts are shown.
                                noticeDetailRecyclerAdapter.notifyDataSetChanged();     //  RecyclerView에 List 배열을 처리
                                viewDetailNotice(); // 게시판 공지사항 상세 화면 표시

                            } else {
                                Toast.makeText(context, "" + result.getString("RES_MSG"), Toast.LENGTH_SHORT).show();
                                if (mProgress != null) mProgress.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mProgress != null) mProgress.dismiss();
                            Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (mProgress != null) mProgress.dismiss();
                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure only logs and hides the dialog; unlike the error branches of
                // onResponse, no toast is shown.
                Log.i(TAG, String.valueOf(t.getMessage()));
                if (mProgress != null) mProgress.dismiss();             //  로딩 다이얼로그 숨김
            }
        });
    }

    /**
     * 게시판 공지사항 상세 화면 표시
     */

    private void viewDetailNotice() {
        noticeTitleTxt.setText(TITLE);
        userNmTxt.setText(USER_NM);
        noticeDateTxt.setText(" | " + REG_DT);

        // Example: with 3 attachments, the icon and both counters show "3". With none, the icon
        // and header counter are hidden, and the second counter still reads "0".
        if (noticeAttachList.size() > 0){
            attachImg.setVisibility(View.VISIBLE);
            attachCountTxt.setVisibility(View.VISIBLE);
            attachCountTxt.setText("" + noticeAttachList.size());
            attachRlCountTxt.setText("" + noticeAttachList.size());
        } else {
            attachImg.setVisibility(View.GONE);
            attachCountTxt.setVisibility(View.GONE);
            attachRlCountTxt.setText("" + noticeAttachList.size());
        }

        // CONTENT is inserted into the body unchanged, wrapped in a span with a large fixed font
        // size. This works together with wide viewport and overview mode, which scale the page to
        // the view width.
        String WEB_HTML = "<html lang=\"ko\">"
                + "<head>"
                + "<meta charset=\"utf-8\"/>"
                + "<script></script>"
                + "</head>"
                + "<body>"
                + "<span style=\"font-size:36px;\">" + CONTENT + "</span>"
                + "</body>"
                + "</html>";

        // The charset travels in the MIME type. Passing null instead of "base64" as the encoding
        // makes the WebView read the string as plain, non-base64 data.
        noticeDetailWebView.loadData(WEB_HTML,"text/html; charset=UTF-8",null);
    }


    /**
     * 첨부파일다운
     */
    private void attachFileDownload(final String fileName, final String attachUrl) {
        // Network reads on the main thread throw NetworkOnMainThreadException on Android, so the
        // transfer runs on its own thread.
        Thread nt = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL u = new URL(attachUrl);
                    // fileName is joined to the storage path by plain concatenation, as viewFile
                    // does, so both methods must build the same path for the file to be found
                    // again.
                    File path = new File(Const.EXTERNAL_STORAGE + fileName);
                    // try-with-resources closes both streams before the success runnable is
                    // posted, so the file is complete when viewFile opens it.
                    try (InputStream is = u.openStream(); OutputStream os = new FileOutputStream(path)) {
                        // 파일 write하기
                        writeFile(is, os);
                    }   // stream close

                    // The handler was created with the activity on the main thread, so the toast,
                    // the viewer launch and the dismiss all run there.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            viewFile(context, fileName, getResources().getString(R.string.notice_detail_attach_file_viewer_not_found_txt));
                            // 메시지 Toast 표시
                            Toast.makeText(context, getResources().getString(R.string.notice_detail_attach_download_success_txt), Toast.LENGTH_SHORT).show(); // 성공 메시지 표시
                            if (mProgress != null ) mProgress.dismiss();             //  로딩 다이얼로그 숨김
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, getResources().getString(R.string.notice_detail_attach_download_fail_txt), Toast.LENGTH_SHORT).show(); // 실패 메시지 표시
                            if (mProgress != null ) mProgress.dismiss();             //  로딩 다이얼로그 숨김
                        }
                    });
                }
            }

        });
        nt.start();
    }

    /**
     * Copies one byte per read call until read returns -1 at end of stream, then flushes. It does
     * not close either stream; the caller owns them.
     */
    public void writeFile(InputStream is, OutputStream os) throws IOException {
        int data;

        while ((data = is.read()) != -1) {
            // 읽기 데이터가 있는 경우 outputstream 에 write
            os.write(data);
        }

        os.flush();

    }

    /* 확장자 구하기 */
    public static String getExtension(String url) {
        // Returns the text after the last dot. For "/x/a.tar.gz" it gives "gz". With no dot,
        // lastIndexOf returns -1, so the substring starts at 0 and the whole string comes back.
        return url.substring(url.lastIndexOf(".") + 1, url.length());
    }

    /* 첨부화일 열기 */
    public static void viewFile(Context c, String downloadedFile, String notFoundMessage) {
        Intent intentShow = new Intent(Intent.ACTION_VIEW);
        intentShow.addCategory(Intent.CATEGORY_DEFAULT);
        // setFlags replaces all flags with this one, which lets the receiving app read the content
        // URI passed to it.
        intentShow.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
//                            파일 열기
        File file = new File(Const.EXTERNAL_STORAGE + downloadedFile);
        // If the file is missing, the method returns without any message.
        if (file.exists()) {
            Uri tempfile = null;
            // From Marshmallow on, a content URI from FileProvider is used; the authority built
            // here must match a FileProvider the app registers. Older versions get a plain file
            // URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Here the path is formed as parent and child, while the existence check above
                // used concatenation. Both name the same file only when the storage constant ends
                // in a separator.
                tempfile = FileProvider.getUriForFile(c,
                        c.getApplicationContext().getPackageName() + ".provider", // 마시멜로 이상 버전의 FILE PATCH
                        new File(Const.EXTERNAL_STORAGE, downloadedFile));
            } else {
                tempfile = Uri.fromFile(new File(Const.EXTERNAL_STORAGE, downloadedFile));
            }

            String extension = getExtension(file.getAbsolutePath());
            if (extension.equalsIgnoreCase("mp3")) {
                intentShow.setDataAndType(tempfile, "audio/*");
            } else if (extension.equalsIgnoreCase("mp4")) {
                intentShow.setDataAndType(tempfile, "video/*");
            } else if (   extension.equalsIgnoreCase("jpg")
                    || extension.equalsIgnoreCase("jpeg")
                    || extension.equalsIgnoreCase("gif")
                    || extension.equalsIgnoreCase("png")
                    || extension.equalsIgnoreCase("bmp")) {
                intentShow.setDataAndType(tempfile, "image/*");
            } else if (extension.equalsIgnoreCase("txt")) {
                intentShow.setDataAndType(tempfile, "text/*");
            } else if (extension.equalsIgnoreCase("doc")
                    || extension.equalsIgnoreCase("docx")) {
                intentShow.setDataAndType(tempfile, "application/msword");
            } else if (extension.equalsIgnoreCase("xls")
                    || extension.equalsIgnoreCase("xlsx")) {
                intentShow.setDataAndType(tempfile, "application/vnd.ms-excel");
            } else if (extension.equalsIgnoreCase("ppt")
                    || extension.equalsIgnoreCase("pptx")) {
                intentShow.setDataAndType(tempfile, "application/vnd.ms-powerpoint");
            } else if (extension.equalsIgnoreCase("pdf")) {
                intentShow.setDataAndType(tempfile, "application/pdf");
            } else if (extension.equalsIgnoreCase("hwp")) {
                intentShow.setDataAndType(tempfile, "application/haansofthwp");
            }
            // Resolving first avoids starting an Intent that no app can handle. In that case the
            // message is appended directly to the file name.
            if (c.getPackageManager().queryIntentActivities(intentShow, PackageManager.GET_META_DATA).size()==0) {
                Toast.makeText(c, file.getName() + notFoundMessage, Toast.LENGTH_SHORT).show();
            } else {
                c.startActivity(intentShow);
            }
        }
    }

    /**
     *   Progress Circle Dialog 를 보여주고 호출한 위치에서 처리 완료시 강제로 종료시켜야함
     *
     * @param msg
     */
    private void getLoadingCircleDialog(String msg) {
        // Each call builds a new dialog and overwrites mProgress, so a later dismiss only hides
        // the most recent one.
        mProgress = new ProgressDialog(context);          //// 2. Progress Dialog 선안 및 사용
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);   //         스피너 스타일 설정
        mProgress.setMessage(msg);                                  //           메시지를 설정한다.
        // A dialog that cannot be cancelled stays up until code dismisses it, which is why every
        // completion path calls dismiss.
        mProgress.setCancelable(false);                            //           백 그라운드 터치 막기
        mProgress.setProgress(0);                                   //           현재 진행사항
        mProgress.setMax(100);                                      //           최대 진행사항
        mProgress.show();                                           //           Show!
    }

    /**
     * 버튼 클릭 이벤트
     */
    @Override
    public void onClick(View v) {

        // Only the back row is handled; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.backRl :  // 뒤로가기
                finish();
                break;

        }
    }
}

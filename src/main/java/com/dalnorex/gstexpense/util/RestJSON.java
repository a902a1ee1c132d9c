/*
 * Declares the expense server's HTTP endpoints for Retrofit, which turns each method into a
 * Call<JsonObject> parsed by the Gson converter configured in RetrofitSingleton. Relative paths
 * resolve against that client's base URL, while the two GET methods with full URLs go to their own
 * hosts. Form methods send each @Field as one form-encoded parameter, and Retrofit leaves out a
 * parameter whose value is null. The three multipart methods take a caller-built map of text parts
 * plus a list of file parts.
 */
package com.dalnorex.gstexpense.util;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Many Java parameter names differ from the keys sent, so callers must follow argument order.
 * doLogin and doPasswordModify send the current password as "password", and the new one goes as
 * "newPw". getBudgetDataRequest and getEditVendorList send the company id as "I_BUKRS", and the
 * budget call sends year and month as "I_GJAHR" and "I_MONAT". getCardBillList sends the card as
 * "cardNum" and the type as "mCardGubun". doForgotPassword sends the user id as "MEMBER". Every
 * argument is a String, so the caller formats numbers and dates.
 */
public interface RestJSON {
    /**
     * A full URL makes this request ignore the base URL, as in getUserData. Each returned Call can
     * be executed only once, and a retry needs clone(). doApprovalProc sends several bill values
     * each as one string (billGbs, billNdxs, billStss), so the caller joins any list in the
     * server's format. doNoticeListRequest pages with the s_range and e_range bounds.
     */
    @GET("http://download.example/download/gstexpense/gstExpense.JSON")
    Call<JsonObject> getVersion();

    // 로그인
    @FormUrlEncoded
    @POST("/mobile/appLogin.do")
    Call<JsonObject> doLogin(@Field("userId") String userId, @Field("password") String userPw, @Field("companyId") String companyId);

    // 사용자 정보 가져오기
    @GET("http://member.example/sys/member/appMember.do")
    Call<JsonObject> getUserData();

    // 디바이스 요청(푸시키 등록)
    @FormUrlEncoded
    @POST("/mobile/device/setDevice.do")
    Call<JsonObject> doDevice(@Field("DEVICE_NM") String deviceName, @Field("DEVICE_VER") String deviceVer,
                              @Field("PUSH_ID") String pushId, @Field("APP_VER") String appVer, @Field("CD_PLATFORM") String cdPlatForm,
                              @Field("userId") String userId, @Field("companyId") String companyId);

    // 메인 화면 통계 자료 요청
    @FormUrlEncoded
    @POST("/hello/eacc/mobile/main.do")
    Call<JsonObject> getMainDataRequest(@Field("userId") String userId, @Field("companyId") String companyId, @Field("kostl") String defaultKostl);

    // Login Change Password
    @FormUrlEncoded
    @POST("/mobile/changePassword.do")
    Call<JsonObject> doPasswordModify(@Field("userId") String userId, @Field("password") String beforePw,
                                      @Field("newPw") String afterPw, @Field("companyId") String companyId);

    // Change User Photo
    @Multipart
    @POST("/mobile/attach/changeProfile.do")
    Call<JsonObject> doUserPhotoSend(@PartMap Map<String, RequestBody> params,@Part List<MultipartBody.Part> files);

    // Forgot Password
    @FormUrlEncoded
    @POST("/project/eaccounting/approval/mobileSendPwdInit.do?")
    Call<JsonObject> doForgotPassword(@Field("MEMBER") String userId, @Field("PHONE") String userPhone);

    // Notice List 가져오기 (공지사항)
    @FormUrlEncoded
    @POST("/hello/eacc/mobile/notice/getList.do")
    Call<JsonObject> doNoticeListRequest(@Field("companyId") String companyId, @Field("s_range") String startRange, @Field("e_range") String endRange);

    // Notice Detail 가져오기(공지사항 상세내역)
    @FormUrlEncoded
    @POST("/hello/eacc/mobile/notice/getContent.do")
    Call<JsonObject> getNoticeDetail(@Field("companyId") String companyId, @Field("NOTICE_NDX") String noticeNdx);

    // 결재 목록 가져오기(전체)
    @FormUrlEncoded
    @POST("/hello/eacc/mobile/approval/getMyApprovalList.do")
    Call<JsonObject> getMyApprList(@Field("userId") String userId,@Field("companyId") String companyId, @Field("startDt") String startDt, @Field("endDt") String endDt);

    // 결재 목록 가져오기(결재 대기 등)
    @FormUrlEncoded
    @POST("/hello/eacc/mobile/approval/getWaitApprovalList.do")
    Call<JsonObject> getWaitApprList(@Field("userId") String userId,@Field("companyId") String companyId);

    // 결재 상세 정보 가져오기(전체) Header
    @FormUrlEncoded
    @POST("/hello/eacc/mobile/approval/getMyApprovalDtl.do")
    Call<JsonObject> getMyApprDetailHeader(@Field("userId") String userId,@Field("companyId") String companyId, @Field("APPR_NDX") String apprNdx);

    // 결재 상세 정보 가져오기(전체) Detail
    @FormUrlEncoded
    @POST("/hello/eacc/mobile/approval/getMyApprBillList.do")
    Call<JsonObject> getMyApprDetailBill(@Field("userId") String userId,@Field("companyId") String companyId, @Field("APPR_NDX") String apprNdx, @Field("APPR_KIND") String apprKind);

    // 결재 상세 정보 가져오기(대기 등) Header
    @FormUrlEncoded
    @POST("/hello/eacc/mobile/approval/getWaitApprovalDtl.do")
    Call<JsonObject> getWaitApprDetailHeader(@Field("userId") String userId,@Field("companyId") String companyId, @Field("APPR_NDX") String apprNdx);

    // 결재 상세 정보 가져오기(대기 등) Detail
    @FormUrlEncoded
    @POST("/hello/eacc/mobile/approval/getWaitApprBillList.do")
    Call<JsonObject> getWaitApprDetailBill(@Field("userId") String userId,@Field("companyId") String companyId, @Field("APPR_NDX") String apprNdx, @Field("APPR_KIND") String apprKind);

    // 결재 처리
    @FormUrlEncoded
    @POST("/hello/eacc/mobile/approval/apprProcAjax.do")
    Call<JsonObject> doApprovalProc(@Field("userId") String userId,@Field("companyId") String companyId,
                                    @Field("APPR_NDX") String apprNdx, @Field("APPR_USERID") String apprUserId, @Field("LAST_APPR_USERID") String lastApprUserId,
                                    @Field("APPR_I_STS") String apprISts, @Field("APPR_H_STS") String apprHSts, @Field("billGbs") String billGbs,
                                    @Field("billNdxs") String billNdxs, @Field("billStss") String billStss, @Field("APPR_MEMO") String apprMemo);

    // 결재 대기 푸시요청
    @FormUrlEncoded
    @POST("/hello/eacc/mobile/approval/mobileMyApprPushAjax.do")
    Call<JsonObject> setPushApprRequest(@Field("userId") String userId,@Field("companyId") String companyId, @Field("APPR_NDX") String apprNdx);

    // Budget 정보 가져오기.
    @FormUrlEncoded
    @POST("/hello/eacc/mobile/common/getBudgetAjax.do")
    Call<JsonObject> getBudgetDataRequest(@Field("userId") String userId, @Field("I_BUKRS") String companyId, @Field("I_KOSTL") String defaultKostl,
                                          @Field("I_GJAHR") String year, @Field("I_MONAT") String month);

    // 법인카드 결제 내용 리스트 가져오기
    @FormUrlEncoded
    @POST("/hello/eacc/mobile/cardBill/getList.do")
    Call<JsonObject> getCardBillList(@Field("userId") String userId, @Field("companyId") String companyId, @Field("startDt") String startDate,
                                     @Field("endDt") String endDate, @Field("cardNum") String defaultCard, @Field("mCardGubun") String type);

    // 결재 상신 취소
    @FormUrlEncoded
    @POST("/hello/eacc/mobile/approval/cancelMyAppr.do")
    Call<JsonObject> setSubmitCancel(@Field("userId") String userId,@Field("companyId") String companyId, @Field("APPR_NDX") String apprNdx);

    // 법인카드 상세 내역 가져오기(WriteForm.do)
    @FormUrlEncoded
    @POST("/hello/eacc/mobile/cardBill/writeForm.do")
    Call<JsonObject> getCardBillDetail(@Field("userId") String userId, @Field("companyId") String companyId,
                                       @Field("cardNdx") String cardNdx, @Field("KOSTL") String kostl,
                                       @Field("cardNum") String cardNum, @Field("authNum") String authNum);

    // 법인카드 예외처리
    @FormUrlEncoded
    @POST("/hello/eacc/mobile/cardBill/exceptBill.do")
    Call<JsonObject> doCardBillException(@Field("userId") String userId, @Field("companyId") String companyId,
                                         @Field("CARD_NDX") String cardNdx, @Field("AUTH_NUM") String authNum, @Field("CARD_NUM") String cardNum);
    // 법인카드 Submit/리젝션
    @Multipart
    @POST("/hello/eacc/mobile/cardBill/writeBill.do")
    Call<JsonObject> doCardbillSubmit(@PartMap Map<String, RequestBody> params,@Part List<MultipartBody.Part> files);

    // 기타영수증 Write List 가져오기
    @FormUrlEncoded
    @POST("/hello/eacc/mobile/etcBill/writeForm.do")
    Call<JsonObject> getGeneralWriteList(@Field("userId") String userId, @Field("companyId") String companyId,
                                         @Field("KOSTL") String kostl, @Field("SABUN") String sabun);

    // 기타영수증 처리
    @Multipart
    @POST("/hello/eacc/mobile/etcBill/writeBill.do")
    Call<JsonObject> doGeneralbillSubmit(@PartMap Map<String, RequestBody> params,@Part List<MultipartBody.Part> files);

    // 사용자 조회 요청
    @FormUrlEncoded
    @POST("/mobile/getMemberList.do")
    Call<JsonObject> doMemberListRequest(@Field("companyId") String companyId);

    // 기타영수증 제출처 조회
    @FormUrlEncoded
    @POST("/hello/eacc/mobile/common/getVendorList.do")
    Call<JsonObject> getEditVendorList(@Field("I_BUKRS") String companyId, @Field("I_NAME") String vendorName, @Field("I_LIFNR") String vendorKey);
}

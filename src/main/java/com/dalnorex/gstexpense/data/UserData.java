/*
 * Holds one member record, built in one step through the twenty-argument constructor. Twelve of
 * the twenty fields have no setter and stay as constructed. Email, phone, BizCall, keyword, file
 * URL, the choice flag, mTree and CdDel can change later, so the choice flag can be toggled
 * without rebuilding the object. toString prints every field.
 */
package com.dalnorex.gstexpense.data;

public class UserData {
    String mMember_seq;
    String mDivision;
    String mName;
    String mLvl;
    String mDate_c;
    String mDate_e;
    String mParent_division;
    String mUser_Nm;
    String mEmail;
    String mPhone;
    String mBizCall;
    String mKeyword;
    String mJob_grade;
    String mJob_position;
    String mFile_url;
    String mUser_Id;
    String mCategory;
    /**
     * The only non-String field. It is a primitive, so it can never be null, and the constructor
     * always sets it from its last argument.
     */
    boolean mChoice;
    String mTree; // 길이 확인용(1,2)
    String mCdDel;

    /**
     * Arguments are positional and mostly String, so swapping two still compiles. The order
     * differs from the field list: category fills mCategory, and mChoice comes last, after mTree
     * and mCdDel.
     */
    public UserData(String mMember_seq, String mDivision, String mName,String mLvl, String mDate_c, String mDate_e, String mParent_division, String mUser_Nm, String mEmail, String mPhone, String mBizCall, String mKeyword,
                    String mJob_grade, String mJob_position, String mFile_url, String mUser_Id, String category, String mTree, String mCdDel, boolean mChoice){
        this.mMember_seq = mMember_seq;
        this.mDivision = mDivision;
        this.mName = mName;
        this.mLvl = mLvl;
        this.mDate_c = mDate_c;
        this.mDate_e = mDate_e;
        this.mParent_division = mParent_division;
        this.mUser_Nm = mUser_Nm;
        this.mEmail = mEmail;
        this.mPhone = mPhone;
        this.mBizCall = mBizCall;
        this.mKeyword = mKeyword;
        this.mJob_grade = mJob_grade;
        this.mJob_position = mJob_position;
        this.mFile_url = mFile_url;
        this.mUser_Id = mUser_Id;
        this.mCategory = category;
        this.mChoice = mChoice;
        this.mTree = mTree;
        this.mCdDel = mCdDel;
    }

    //-회원번호에 대한 정보를 불러와주는 getter이다
    public String getMember_seq() {
        return mMember_seq;
    }
    //-부서코드에 대한 정보를 불러와주는 getter이다
    public String getDivision() {
        return mDivision;
    }
    //-팀명(부서명)에 대한 정보를 불러와주는 getter이다
    public String getName() {
        return mName;
    }
    public String getLvl() {
        return mLvl;
    }
    public String getDate_c() {
        return mDate_c;
    }
    public String getDate_e() {
        return mDate_e;
    }
    //-부모부서에 대한 정보를 불러와주는 getter이다
    public String getParent_division() {
        return mParent_division;
    }
    //-유저명에 대한 정보를 불러와주는 getter이다(성명)
    public String getUserNm() {
        return mUser_Nm;
    }
    public String getEmail() {
        return mEmail;
    }
    /**
     * One of eight setters. Fields without a setter are fixed at construction, so changing the
     * division, for example, means building a new UserData.
     */
    public void setEmail(String email) {
        this.mEmail = email;
    }
    public String getPhone() {
        return mPhone;
    }
    public void setPhone(String phone) {
        this.mPhone = phone;
    }
    public String getBizCall() {
        return mBizCall;
    }
    public void setBizCall(String bizcall) {
        this.mBizCall = bizcall;
    }
    public String getKeyword() {
        return mKeyword;
    }

    public void setKeyword(String keyword) {
        this.mKeyword = keyword;
    }

    public String getJob_grade() {
        return mJob_grade;
    }
    public String getJob_position() {
        return mJob_position;
    }
    //-유저 프로필이미지
    public String getFile_url() {
        return mFile_url;
    }
    public void setFile_url(String file_url) {
        this.mFile_url = file_url;
    }

    //-ID에 대한 정보를 불러와주는 getter이다
    public String getUserId() {
        return mUser_Id;
    }
    public String getCategory() {
        return mCategory;
    }
    public boolean getChoice() {
        return mChoice;
    }
    /**
     * Changes the selection flag in place, and every holder of this same instance sees the change.
     */
    public void setChoice(boolean mChoice) {this.mChoice = mChoice;}
    /**
     * Unlike the other accessors, this pair keeps the m prefix in its name.
     */
    public String getmTree() {
        return mTree;
    }
    public void setmTree(String mTree) {
        this.mTree = mTree;
    }
    public String getCdDel() {
        return mCdDel;
    }

    public void setCdDel(String mCdDel) {
        this.mCdDel = mCdDel;
    }

    @Override
    public String toString() {
        return "UserData{" +
                "mMember_seq='" + mMember_seq + '\'' +
                ", mDivision='" + mDivision + '\'' +
                ", mName='" + mName + '\'' +
                ", mLvl='" + mLvl + '\'' +
                ", mDate_c='" + mDate_c + '\'' +
                ", mDate_e='" + mDate_e + '\'' +
                ", mParent_division='" + mParent_division + '\'' +
                ", mUser_Nm='" + mUser_Nm + '\'' +
                ", mEmail='" + mEmail + '\'' +
                ", mPhone='" + mPhone + '\'' +
                ", mBizCall='" + mBizCall + '\'' +
                ", mKeyword='" + mKeyword + '\'' +
                ", mJob_grade='" + mJob_grade + '\'' +
                ", mJob_position='" + mJob_position + '\'' +
                ", mFile_url='" + mFile_url + '\'' +
                ", mUser_Id='" + mUser_Id + '\'' +
                ", mCategory='" + mCategory + '\'' +
                ", mChoice=" + mChoice +
                ", mTree='" + mTree + '\'' +
                ", mCdDel='" + mCdDel + '\'' +
                '}';
    }
}

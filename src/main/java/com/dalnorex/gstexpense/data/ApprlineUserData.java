/*
 * Plain holder for an approver's photo path, grade and name as three strings with getter/setter
 * pairs; each field is null until set, and the setters store values unchecked.
 */
package com.dalnorex.gstexpense.data;

public class ApprlineUserData
{
    /* 결재자 사진 경로 */
    String fileUrl;

    /* 결재자 직급 */
    String grade;

    /* 결재자 이름 */
    String userNm;

    public String getFileUrl()              { return fileUrl; }
    public void setFileUrl(String value)    { fileUrl = value; }

    public String getGrade()                { return grade; }
    public void setGrade(String value)      { grade = value; }

    public String getUserNm()               { return userNm; }
    public void setUserNm(String value)     { userNm = value; }
}

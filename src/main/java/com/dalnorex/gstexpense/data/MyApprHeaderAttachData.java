/*
 * Describes one attachment in a group: group number, creation date, module, link, file name and
 * size. The size is held both as a raw String and as a separate text form.
 */
package com.dalnorex.gstexpense.data;

public class MyApprHeaderAttachData
{

	/*첨부파일번호*/
	String attach_GRP_NO;
	
	/*작성일자*/
	String date_C;
	
	/*모듈*/
	String module;
	
	/*링크*/
	String file_URL;
	
	/*파일명*/
	String name;
	
	/*용량*/
	String file_SIZE;
	
	/*용량(텍스트)*/
	String file_SIZE_TXT;

	/**
	 * file_SIZE and file_SIZE_TXT are independent, so after setFile_SIZE the text form still holds
	 * its old value until setFile_SIZE_TXT is called as well.
	 */
	public String getFile_SIZE()			{ return file_SIZE; }
	public void setFile_SIZE(String file_SIZE)			{ this.file_SIZE = file_SIZE; }

	public String getFile_SIZE_TXT()			{ return file_SIZE_TXT; }
	public void setFile_SIZE_TXT(String file_SIZE_TXT)			{ this.file_SIZE_TXT = file_SIZE_TXT; }
	
	public String getName()			{ return name; }
	public void setName(String name)			{ this.name = name; }
	
	public String getAttach_GRP_NO()			{ return attach_GRP_NO; }
	public void setAttach_GRP_NO(String attach_GRP_NO)			{ this.attach_GRP_NO = attach_GRP_NO;	}
	
	public String getDate_C()				{ return date_C; }
	public void setDate_C(String date_C)			{ this.date_C = date_C; }	
	
	public String getModule()				{ return module; }
	public void setModule(String module)			{ this.module = module; }
	
	public String getFile_URL()				{ return file_URL; }
	public void setFile_URL(String file_URL)			{	this.file_URL = file_URL;	}


}

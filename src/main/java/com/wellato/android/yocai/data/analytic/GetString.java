/*
 * Reads text from a stream or a file into one String. file2String checks the file and then
 * delegates to stream2String.
 */
package com.wellato.android.yocai.data.analytic;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class  GetString {

	/**
	 * 读取输入流中的内容
	 * @param input
	 */
	public static final String stream2String(InputStream input){
		final BufferedReader reader = new BufferedReader(new InputStreamReader(input));
		final StringBuilder sb = new StringBuilder();


		try{
			String line;

			// readLine drops line terminators, so each line is ended again with \n; for example
			// "a\r\nb" becomes "a\nb\n".
			while((line = reader.readLine()) != null){
				sb.append(line + "\n");
			}
		}catch(IOException e){	
			// A read error returns null, and the finally block still closes the stream.
			return null;
		}finally{
			try{
				input.close();
			}catch (IOException e){
			}
		}
		try{
			return sb.toString();
		}finally{
			sb.delete(0, sb.length());
		}
	}	


	public static final String file2String(String filepath){
		String s = null;
		//通过文件名获取对应文件  
		File file = new File(filepath);  
		// A missing, unreadable or zero-length file, or a directory, returns null without opening
		// anything.
		if(file.exists() && file.isFile() && file.canRead() && file.length()>0L){  
			//创建字节流及字符流  
			try{  
				FileInputStream in = new FileInputStream(file);  
				s = stream2String(in);
			}catch(FileNotFoundException e){ 
				Log.i("info", "是否报错？？？");
			}
		}
		return s;
	}

	private GetString(){}

}

/*
 * Builds and parses the little-endian binary frames that tcpclient exchanges with the server. A
 * received frame is one byte, a 16-bit length counting the whole frame with its 3-byte header,
 * then a UTF-8 payload; parserBuffer posts each complete one as a String to the client's current
 * handler. The static helpers convert ints and shorts to and from little-endian bytes.
 */
package com.example.tcp;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class netprotocol {
	
	public static int net_buflen = 10240;
	public static int net_base	= 2000;
	
	public tcpclient		tcc;
	
	/**
	 * Only the client is kept; parsed messages go to tcc.tmphandler, so calling changehandler on
	 * the client redirects them.
	 */
	public netprotocol(tcpclient tc, Handler recvhandler, Activity act)
	{
		tcc = tc;
	}
	
	/**
	 * fillHead, fillCmd and fillData fill one layout: bytes 0-35 zero, 36-43 command, 44-83 media
	 * type, 84-87 length, data from 88.
	 */
	public void fillHead(byte[] ptr)
	{
		for (int i = 0; i < 36; i++)
			ptr[i] = 0;
	}
	
	public void fillData(byte[] buf, String data)
	{
		byte[] data_u = null;
		try {
			data_u = data.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		System.arraycopy(data_u, 0, buf, 88, data_u.length);
	}
	
	public void fillCmd(byte[] ptr, String str, String MediaType, int nLen)
	{

		// The command is cut or zero-padded to 8 bytes; the media type takes the low byte of each
		// of its first 40 chars, and null gives 40 zeros.
		for (int i = 0; i < 8; i++)
		{
			if (str.length() <= i)
				ptr[i+36] = 0;
			else
			{
				byte[] p = str.getBytes();
				ptr[i+36] = p[i];
			}
		}
		if (MediaType == null)
			for (int i = 0; i < 40; i++)
				ptr[i+44] = 0;
		else
		{
			for (int i = 0; i < 40; i++)
			{
				if (MediaType.length() <= i)
					ptr[i+44] = 0;
				else
				{
					ptr[i+44] = (byte)MediaType.charAt(i);
				}
			}
		}
		
		intcopytobuffer(nLen, 0, ptr, 36+8+40, 4);
	}
	
	public void fillBufData(Integer erpid,byte UserType, byte cmdType, byte[] sndbuf)
	{
		// Login frame layout: byte 0 type, 1 user type, 2 command, 3-6 erpid little-endian; e.g.
		// erpid 258 gives bytes 02 01 00 00.
		sndbuf[0] = common.MessageCmdTypeSimple;
		sndbuf[1] = UserType;
		sndbuf[2] = cmdType;
		intcopytobuffer(erpid,0,sndbuf,3,4);		
	}
	
	public void SendLoginRequest(Integer erpid)
	{
		byte[] sndbuf = new byte[7];
		fillBufData(erpid,common.userTypeCoach,common.TcpCmdLogin,sndbuf);
		
		try {
			tcc.writeData(sndbuf,0, 7);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
	
	 //发送的消息,命令的类型,然后是数据
	public int parserBuffer(byte[] readbuf,int readbuflen)
	{
		// Returns the bytes consumed, or 0 while the header or the rest of the frame is still
		// missing; tcpclient shifts its buffer by the result.
		short processed = 0;
		short totallen = 0;
		
		if (readbuflen > 3)
		{
			// Bytes 1-2 are read as a signed short, so lengths above 32767 come out negative and
			// are dropped below; e.g. bytes 0A 00 give 10, and with 10 bytes buffered a 7-byte
			// payload is decoded and 10 returned.
			totallen = buffercopytoshort(readbuf, 1, totallen, 0, 2);
			// a length outside the header size and the buffer size cannot be framed: drop what was read
			if (totallen < 3 || totallen > readbuf.length)
				return readbuflen;
			if (readbuflen >= totallen)
			{				
				totallen = (short)(totallen-3);
				byte[] realdata = new byte[totallen];
				System.arraycopy(readbuf, 3, realdata, 0, totallen);

				String msgcontent = null;
				try {
					msgcontent = new String(realdata, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
								
				Message msg = new Message();
				msg.what = common.remoteMsgComin;
				msg.obj = msgcontent;
		        tcc.tmphandler.sendMessage(msg);

				processed = totallen;
				processed = (short)(processed+3);
			}			
		}		
		return processed;
	}	
	

    public static byte[] short2byte(short res)
    {
    	byte[] targets = new byte[2];
        targets[0] = (byte) (res & 0xff);
        targets[1] = (byte) ((res >> 8) & 0xff);
        return targets;
    } 
    
    public static short byte2short(byte[] res) 
    {
        short targets = (short)(res[0] & 0xff | ( res[1] << 8 & 0xff00));
        return targets;
    }
	
	public static byte[] int2byte(int res) 
	{
		byte[] targets = new byte[4];
	    targets[0] = (byte) (res & 0xff);
	    targets[1] = (byte) ((res >> 8) & 0xff);
	    targets[2] = (byte) ((res >> 16) & 0xff);
	    targets[3] = (byte) (res >>> 24);
	    return targets;
	}
	
    
    public static int byte2int(byte[] res) 
    {               
            int targets = (res[0] & 0xff) | ((res[1] << 8) & 0xff00) // | 表示安位或  
                            | ((res[2] << 24) >>> 8) | (res[3] << 24);  
            return targets;  
    } 
    
    
	/**
	 * The int is laid out little-endian and its first nCopyLen bytes copied, so 2 keeps only the
	 * low 16 bits; ipos is ignored.
	 */
	public static void intcopytobuffer(int int32, int ipos, byte[] buf, int ibufpos, int nCopyLen)
	{		
		//ipos 恒为0
		byte[] bytes = int2byte(int32);
		System.arraycopy(bytes, 0, buf, ibufpos, nCopyLen);
	}
	/**
	 * Always reads 4 bytes at ibufpos; int32, ipos and bufferpos do not affect the result.
	 */
	public static int buffercopytoint(byte[] buf, int ibufpos, int int32, int ipos, int bufferpos)
	{
		byte[] bytes = new byte[4]; 
		System.arraycopy(buf, ibufpos, bytes, 0, 4);
		
		int value = byte2int(bytes);

		return value;
	}
	
	public static void shortcopytobuffer(short int16, int ipos, byte[] buf, int bufferpos, int nCopyLen) {
		//ipos 恒为0
		byte[] bytes = short2byte(int16);
		System.arraycopy(bytes, 0, buf, bufferpos, nCopyLen);
	}
	public static short buffercopytoshort(byte[] buf, int bufferpos, short int16, int ipos, int nCopyLen) {		

		byte[] bytes = new byte[2]; 
		System.arraycopy(buf, bufferpos, bytes, 0, 2);
		
		return byte2short(bytes);	
	}
	
	static public void bytecopytobuffer(byte p_int8, int ipos, byte[] buf, int bufferpos, int nCopyLen)
	{
		buf[bufferpos] = p_int8;
	}
	
	static public byte buffercopytobyte(byte[] buf, int bufferpos, byte p_int8, int ipos, int nCopyLen)
	{
		return buf[bufferpos];
	}
    
}

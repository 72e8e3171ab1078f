/*
 * Calls one SOAP web service method with string parameters over the authenticating transport and
 * returns the parsed response. The result starts as the request envelope and is replaced only when
 * both the call and getResponse succeed, so every caught failure returns the envelope.
 */
package com.elvatix.rapidkey.app.setting;

import android.util.Log;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;

/**
 * 连接WebService客户端
 * 
 */
public class SoapClient {

    private final static String TAG = VersionUpdate.class.getSimpleName();
	
	/**
	 * WebService方法调用.
	 * 
	 * @param url 服务路径
	 * @param methodName 方法名
	 * @param keys 参数名数组
	 * @param values 参数值数组
	 * @return 调用服务返回的对象，调用失败时为请求信封对象
	 */
	@SuppressWarnings({ "rawtypes", "deprecation" })
	public static Object callService(String url,String methodName,String[] keys,String[] values){
        SoapObject obj = null;
        Object result = null;
        
        String namespace = "http://impl.dao.service.example";
        // For method feedback, the action is the namespace, a slash, then feedback.
        String soapAction = String.format("%s/%s", namespace, methodName);
        obj = new SoapObject(namespace, methodName);
        
        // keys and values pair by index. If values is shorter than keys, this loop throws, outside
        // the try block.
        for(int i=0;i<keys.length;i++){
        	obj.addProperty(keys[i], values[i]);	
        }
        
        AuthTransport ts = new AuthTransport(url, "YOUR_USERNAME", "YOUR_PASSWORD");

        //设置调试模式
        ts.debug = true;

        //SetOutputSoapObjec(obj)将Soap对象进行序列化，
        //先创建SoapSerializationEnvelope envelope对象，
        //再通过envelope的setOutputSoapObjec(Object obj)
        //方法把obj对象序列化到 SoapSerializationEnvelope对象里面。
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        result = envelope;
        envelope.setOutputSoapObject(obj);
        try {
        	ts.call(soapAction, envelope);
		
		//如果没有出错，那么我们可以通过search表达式来获取服务器返回的结果，
		  //使用envelope.bodyIn 或者 getResponse()方法, 必须进行强制转换
		  //结果类型也可以通过 envelope对象的bodyIn instanceof 判断。
		  result = envelope.getResponse();
		  
		}catch (HttpResponseException e) {
		  //捕获异常，证明验证失败
		  if(e.getStatusCode() != 200) {
		      // Only non-200 statuses are logged; after any HttpResponseException the envelope is
		      // returned.
		      Log.e(TAG, String.format("验证失败! 原因:%s", e.getMessage()));
		  }
		} catch (IOException e) {
		   e.printStackTrace();
		}catch (Exception e) {
		  e.printStackTrace();
		}
        
        return result;
	}
	
}

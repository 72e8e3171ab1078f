/*
 * SOAP HTTP transport that adds HTTP Basic authentication: each connection it opens carries an
 * Authorization header built from the stored user name and password.
 */
package com.elvatix.rapidkey.app.setting;

import java.io.IOException;

import org.kobjects.base64.Base64;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;
import org.ksoap2.transport.ServiceConnectionSE;

/**
 * 身份验证Soap传输对象
 *
 */
public class AuthTransport extends HttpTransportSE {

	private String username;
	private String password;

	/**
	 * 构造一个身份验证Soap传输对象.
	 * 
	 * @param serviceURL 服务路径
	 * @param username 登陆名
	 * @param password 密码
	 */
	public AuthTransport(String serviceURL, String username, String password) {
		super(serviceURL);
		this.username = username;
		this.password = password;
	}

	/**
	 * 添加登陆验证信息头.
	 * 
	 * @param sc Soap链接对象
	 */
	@SuppressWarnings("deprecation")
	protected void addAuthHeader (ServiceConnection sc) {
		// The header is added only when both credentials are non-null; otherwise the request goes
		// out without it.
		if (username != null && password != null) {
			StringBuffer buffer = new StringBuffer(username);
			buffer.append(':').append(password);
			byte[] data = buffer.toString().getBytes();
			// The buffer is cleared and reused, so the header reads "Basic " followed by the
			// Base64 form of name:password in the platform default charset. For example, name a
			// and password b encode "a:b".
			buffer.setLength(0);
			buffer.append("Basic ");
			// encode data on your side using BASE64
			Base64.encode(data, 0, data.length, buffer);
			sc.setRequestProperty("Authorization", buffer.toString());
		}
	}

	@Override
	public ServiceConnection getServiceConnection() throws IOException {

		ServiceConnectionSE sc = new ServiceConnectionSE(url);

		addAuthHeader(sc);

		return sc;

	}
}

/*
 * Backend engine whose work turns a quiz request into a parsed response. The request performs its
 * own call through doRequest with this engine, and the returned body is parsed by QuestionHandler.
 * The connect, disconnect, start and stop hooks do nothing. If parsing fails, a ReportError
 * carrying the message, the class name and the raw body is sent through this engine, and the
 * exception is then rethrown. The worker then logs it and requeues the package if it is marked
 * untilCompleted. GET and POST helpers return the body as one string.
 */
package com.raltatro.max.free.engine;

import com.raltatro.max.free.request.QuizRequest;
import com.raltatro.max.free.request.ReportError;
import com.raltatro.max.free.request.WorkPackage;
import com.raltatro.max.free.response.Response;
import com.raltatro.max.free.xml.handlers.QuestionHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class QuizHttpEngine extends BackendEngine implements Serializable {
	private static final long serialVersionUID = -7294033445890530313L;
	/**
	 * A read buffer of 32768 characters.
	 */
	private static final int BUFFER_SIZE = 0x8000;
	private static final String UTF_8 = "UTF-8";
	private boolean mConnected = false;

	private final String mBaseUrl;

	public QuizHttpEngine(String dbUrl) {
		this.mBaseUrl = dbUrl;
	}

	public String getBaseUrl() {
		return mBaseUrl;
	}

	@Override
	protected void connectImpl(String url) {
		return;
	}

	@Override
	protected void disconnectImpl() {
		return;
	}

	@Override
	protected void startEngineImpl() {
		return;
	}

	@Override
	protected void stopEngineImpl() {
		return;
	}

	@Override
	protected Response work(WorkPackage wp) throws Exception {
		// Any package that is not a QuizRequest throws ClassCastException, which run treats as a
		// failed fetch.
		return getResponse((QuizRequest) wp);
	}

	private Response getResponse(QuizRequest wp) throws Exception {
		QuestionHandler responseHandler = new QuestionHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// QuestionHandler matches on localName, which only a namespace-aware parser fills in.
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		XMLReader xr = parser.getXMLReader();
		try {
			// These features stop entity declarations in the body from making the parser read
			// external resources.
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// Parser does not support turning these features off
		}
		xr.setContentHandler(responseHandler);
		// An exception from the request propagates out of work before any parsing happens.
		String httpResponse = wp.doRequest(this);
		try {
			InputSource source = new InputSource(new StringReader(httpResponse));
			xr.parse(source);
		} catch (SAXException ex) {
			ReportError parserError = new ReportError("SAXException: " + ex.toString(), getClass().getName(), httpResponse);
			// This runs synchronously on the worker thread. If it throws, its exception replaces
			// the SAXException.
			parserError.doRequest(this);

			throw new SAXException(ex);
		}
		return responseHandler.response();
	}

	public String getHttpResponse(String uri) throws IOException {
		// readLine strips line terminators, so the lines are joined with no separator: "<a>\n<b/>"
		// becomes "<a><b/>".
		StringBuffer response = new StringBuffer("");
		URL url = new URL(uri);
		InputStream is;

		try {
			is = url.openConnection().getInputStream();
			mConnected = true;
		} catch (IOException e) {
			// After any failed open, isConnected reports false. Only the original message is
			// carried into the new exception.
			mConnected = false;
			throw new IOException(e.getMessage());
		}

		BufferedReader in = null;

		try {
			in = new BufferedReader(new InputStreamReader(is, UTF_8), BUFFER_SIZE);

			String line;

			while ((line = in.readLine()) != null) {
				response.append(line);
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}

		return response.toString();
	}

	public String getHttpPostResponse(String urlString, String postString) throws IOException {
		StringBuffer response = new StringBuffer("");
		OutputStreamWriter wr = null;
		URLConnection urlConnection = null;

		try {
			URL url = new URL(urlString);
			urlConnection = url.openConnection();
			// Makes the connection send a body. The body is written with the platform default
			// charset, while the reply is decoded as UTF-8.
			urlConnection.setDoOutput(true);
			wr = new OutputStreamWriter(urlConnection.getOutputStream());
			wr.write(postString);

		} finally {
			if (wr != null) {
				try {
					// The writer is flushed and closed before the reply is read.
					wr.flush();
					wr.close();
				} catch (IOException e) {

				}
			}
		}

		BufferedReader in = null;
		try {
			// mConnected is not updated by POST requests.
			InputStream is = urlConnection.getInputStream();
			in = new BufferedReader(new InputStreamReader(is, UTF_8), BUFFER_SIZE);

			String line;
			while ((line = in.readLine()) != null) {
				response.append(line);
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return response.toString();
	}

	public boolean isConnected() {
		return this.mConnected;
	}
}

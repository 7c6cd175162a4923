/*
 * Posts an error report with a type, a description and a data text to reporterror.php, appended
 * after the common request prefix.
 */
package com.raltatro.max.free.request;

import android.util.Log;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ReportError extends QuizPostRequest implements Serializable
{
    private static final long serialVersionUID = -6741840245907465018L;

    private static final String TAG = ReportError.class.getSimpleName();

    String mType               = "";
    String mDesc               = "";
    String mData               = "";

    public ReportError(String type,
            String description,
            String data
            )
    {
        mType               = type;
        mDesc               = description;
        mData               = data;
    }

    @Override
    protected String backendMethodImpl()
    {
        return "reporterror.php?";
    }

    @Override
    protected String createQueryStringImpl()
    {
        String postString = "";
        try
        {
            // Both keys and values are URL-encoded; the fixed keys are plain ASCII and come out
            // unchanged.
            postString += URLEncoder.encode("type", "UTF-8") + "=" + URLEncoder.encode(mType, "UTF-8") + "&";
            postString += URLEncoder.encode("desc", "UTF-8") + "=" + URLEncoder.encode(mDesc, "UTF-8") + "&";
            postString += URLEncoder.encode("data", "UTF-8") + "=" + URLEncoder.encode(mData, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            Log.e(TAG, "Unable to encode query string for report error!", e);
        }

        // Type "crash", description "no net" and data "x" give "&type=crash&desc=no+net&data=x"
        // after the prefix. UTF-8 is a charset every Java platform must support.
        return super.createQueryStringImpl() + "&" +
               postString;
    }
}

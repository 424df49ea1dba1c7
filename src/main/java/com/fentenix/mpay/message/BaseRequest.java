/*
 * Base for request messages that serialize to a JSON envelope: the instance initializer sets
 * default header fields, constructors and setters override them, and toJson writes the header into
 * the shared mJsonObject and nests a subclass's getJSONObject result under "Body".
 */
package com.fentenix.mpay.message;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest implements CommandID, Serializable
{

    private static final long serialVersionUID = 1064766153542759928L;

    public BaseRequest()
    {
    }

    public BaseRequest(int commandID, int messageID)
    {
        CommandID = commandID;
        MsgID = messageID;
    }

    public BaseRequest(int commandID, int messageID, int nodeType, String nodeID, String tokenID)
    {
        CommandID = commandID;
        MsgID = messageID;
        NodeType = nodeType;
        NodeID = nodeID;
        TokenID = tokenID;
    }

    /**
     * Hook for subclasses; returning null here means toJson emits no "Body" key.
     */
    JSONObject getJSONObject() throws JSONException
    {
        return null;
    }

    public void setMessageId(int id)
    {
        MsgID = id;
    }

    public void setNodeId(String id)
    {
        NodeID = id;
    }

    public void setTokenId(String id)
    {
        TokenID = id;
    }

    /**
     * Null or empty NodeID and TokenID are left out, while the other header fields are always
     * written; keys go into the one mJsonObject, so a second call overwrites the same keys on that
     * object.
     */
    public String toJson() throws JSONException
    {
        mJsonObject.put("CommandID", CommandID);
        mJsonObject.put("MsgID", MsgID);
        mJsonObject.put("NodeType", NodeType);
        mJsonObject.put("RetCode", RetCode);
        if (NodeID != null && !"".equals(NodeID))
        {
            mJsonObject.put("NodeID", NodeID);
        }
        mJsonObject.put("Version", Version);
        mJsonObject.put("Version_sdk", Version_sdk);
        if (TokenID != null && !"".equals(TokenID))
        {
            mJsonObject.put("TokenID", TokenID);
        }
        JSONObject jobject = getJSONObject();
        if (jobject != null)
        {
            mJsonObject.put("Body", jobject);
        }
        return mJsonObject.toString();
    }

    public int CommandID;
    public int MsgID;
    public int NodeType;
    public String NodeID;
    public String Version;
    public String Version_sdk;
    public String TokenID;
    public int RetCode;
    public String ErrorMsg;
    protected JSONObject mJsonObject;

    {
        CommandID = 1;
        MsgID = 0;
        NodeType = 0;
        NodeID = "absc";
        Version = "3.3.4";
        Version_sdk = "3.3.4.2";
        TokenID = "";
        RetCode = 0;
        ErrorMsg = "";
        mJsonObject = new JSONObject();
    }
}

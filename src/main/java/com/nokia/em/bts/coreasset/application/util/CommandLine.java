package com.nokia.em.bts.coreasset.application.util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One JSON request or answer of the remote-control tool: a request carries an
 * id, a command name and its parameters; the answer repeats the id and holds
 * either a result or an error.
 */
public class CommandLine extends JSONObject {
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String PARAMETERS = "parameters";
    private static final String RESULT = "result";
    private static final String ERROR = "error";

    /**
     * Creates an empty answer.
     */
    public CommandLine() {
        super();
    }

    /**
     * Parses one request.
     * 
     * @param data
     *            the JSON text of the request.
     * @throws JSONException
     *             if the text is no JSON object.
     */
    public CommandLine(String data) throws JSONException {
        super(data);
    }

    public Object getId() {
        return opt(ID);
    }

    public void setId(Object id) {
        put(ID, id);
    }

    public String getName() {
        return optString(NAME, null);
    }

    /**
     * @return the request's parameters by name; empty when it has none.
     */
    public Map<String, Object> getParameters() {
        JSONObject parameters = optJSONObject(PARAMETERS);
        return parameters != null ? parameters.toMap() : new HashMap<String, Object>();
    }

    public void setResult(Object result) {
        put(RESULT, result);
    }

    public void setError(IdentifiedJson error) {
        put(ERROR, error);
    }
}

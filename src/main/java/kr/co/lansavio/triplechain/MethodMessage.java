/*
 * Encodes a method call as a JSON array whose first element is the method name and whose remaining
 * elements are its arguments, and decodes such arrays to call a public method on a receiver by
 * reflection. The managers use toString to build replies for Unity and the static invoke to
 * dispatch Unity's commands to themselves. Parse failures, unknown methods, wrong argument counts
 * and exceptions thrown by the call are logged and dropped; nothing is returned or thrown to the
 * caller.
 */
package kr.co.lansavio.triplechain;

import android.util.Log;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;

public class MethodMessage
{
    static final String TAG = "MethodMessage";

    /**
     * Element 0 is the method name; elements 1 to n are the arguments in call order.
     */
    private JSONArray array;

    public MethodMessage(String methodName)
    {
        array = new JSONArray();
        array.put(methodName);
    }

    public MethodMessage(JSONArray array)
    {
        this.array = array;
    }

    /**
     * Example: create("OnLogin3rdParty", "Google", "tok") gives
     * ["OnLogin3rdParty","Google","tok"].
     */
    public static MethodMessage create(String methodName, Object... parameters)
    {
        MethodMessage message = new MethodMessage(methodName);
        for(Object param : parameters)
        {
            message.add(param);
        }
        return message;
    }

    private static Method findMethod(Object receiver, String methodName)
    {
        Class base = receiver.getClass();
        // getMethods lists only public methods, inherited ones included. With overloads, the first
        // name match is used, and parameter types are not compared.
        Method[] methods = base.getMethods();
        for(Method method : methods)
        {
            if(method.getName().equals(methodName))
                return method;
        }

        return null;
    }

    public static MethodMessage fromJsonString(String json)
    {
        try
        {
            JSONArray array = new JSONArray(json);
            String methodName = array.optString(0);
            // A missing or empty first element, as in [] or [""], is rejected here, because
            // optString returns "" for both.
            if(methodName.isEmpty())
            {
                Log.e(TAG, "Invalid method name : " + json);
                return null;
            }
            return new MethodMessage(array);
        }
        catch (JSONException e)
        {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    public static void invoke(Object receiver, String json)
    {
        MethodMessage methodMessage = fromJsonString(json);
        if(methodMessage != null)
            methodMessage.invoke(receiver);
    }

    public static String toString(String methodName, Object... parameters)
    {
        return create(methodName, parameters).toString();
    }

    public MethodMessage add(Object parameter)
    {
        array.put(parameter);
        return this;
    }

    public String getMethodName()
    {
        return array.optString(0);
    }

    public void invoke(Object receiver)
    {
        String errorMessage;
        String methodName = array.optString(0);

        if(methodName.isEmpty())
        {
            errorMessage = "Invalid method name";
        }
        else
        {
            Method method = findMethod(receiver, methodName);
            if(method == null)
            {
                errorMessage = "Not found method : " + methodName;
            }
            else
            {
                int methodParameterCount = method.getParameterTypes().length;
                // Subtracts one for the method name at index 0.
                int messageParameterCount = array.length() - 1;

                if(methodParameterCount != messageParameterCount)
                {
                    errorMessage = "Incorrect parameter count : " + method;
                }
                else
                {
                    Object[] parameters = new Object[method.getParameterTypes().length];
                    for(int i = 0; i < parameters.length; ++i)
                    {
                        Class type = method.getParameterTypes()[i];

                        int index = i + 1;
                        // Values are converted by declared type with the lenient opt getters, so a
                        // missing or unconvertible value becomes "" or 0 rather than an error.
                        // Other types, such as boolean, get the raw JSON value, which reflection
                        // unboxes; a type mismatch there throws inside invoke and is logged below.
                        if(type == String.class)
                            parameters[i] = array.optString(index);
                        else if(type == int.class)
                            parameters[i] = array.optInt(index);
                        else if(type == long.class)
                            parameters[i] = array.optLong(index);
                        else if(type == float.class)
                            parameters[i] = (float) array.optDouble(index);
                        else if(type == double.class)
                            parameters[i] = array.optDouble(index);
                        else
                            parameters[i] = array.opt(index);
                    }

                    try
                    {
                        method.invoke(receiver, parameters);
                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, "Invoke failed : " + methodName + " : " + e.toString());
                    }
                    // Returning here skips the error log below, which only the three rejection
                    // branches reach.
                    return;
                }
            }
        }

        Log.e(TAG, errorMessage);
    }

    @Override
    public String toString()
    {
        return array.toString();
    }
}

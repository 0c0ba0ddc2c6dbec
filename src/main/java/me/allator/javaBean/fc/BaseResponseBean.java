/*
 * Generic wrapper for data returned by the backend: a success flag, a code and a message alongside
 * a payload of type T. Until the setters run, State is false and the other fields are null.
 */
package me.allator.javaBean.fc;

import java.io.Serializable;

/**
 * Function:后台返回数据基类
 */

public class BaseResponseBean<T> implements Serializable {


    private boolean State;
    private String Code;
    private String Message;
    private T Data;


    public boolean isState() {
        return State;
    }


    public void setState(boolean State) {
        this.State = State;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public T getData() {
        return Data;
    }

    public void setData(T Data) {
        this.Data = Data;
    }
}

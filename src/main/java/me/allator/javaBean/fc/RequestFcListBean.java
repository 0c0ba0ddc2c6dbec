package me.allator.javaBean.fc;

import java.io.Serializable;

/** Declared by the list screens and never filled: the requests are built as maps. */
public class RequestFcListBean implements Serializable {
}

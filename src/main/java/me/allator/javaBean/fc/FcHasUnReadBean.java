package me.allator.javaBean.fc;

import java.io.Serializable;

//是否有未读的朋友圈
public class FcHasUnReadBean implements Serializable {


}

package me.allator.javaBean.hongbao;

/** Base type of the wallet's transfer data (TransferBean); no caller reads a member. */
public class UnifyBean {
}

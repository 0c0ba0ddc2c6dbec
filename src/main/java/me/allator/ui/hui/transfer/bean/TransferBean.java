/*
 * Declares a subclass of UnifyBean that adds no fields or methods of its own.
 */
package me.allator.ui.hui.transfer.bean;

import me.allator.javaBean.hongbao.UnifyBean;

public class TransferBean extends UnifyBean {

}

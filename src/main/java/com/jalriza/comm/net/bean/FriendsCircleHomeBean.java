/*
 * Declares no fields, so Gson keeps nothing from a body parsed into it.
 */
package com.jalriza.comm.net.bean;

import java.io.Serializable;

public class FriendsCircleHomeBean implements Serializable
{
}

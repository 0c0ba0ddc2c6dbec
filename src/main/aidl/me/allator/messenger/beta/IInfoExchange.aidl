// Shared with the outside app that asks for a login: it binds InfoExchangeService by the action
// me.allator.server.service.bind and needs this same package and these names.
package me.allator.messenger.beta;

interface IInfoExchange {
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString);
    String getPerson(String access_token, String userId);
    int getAuthResult();
    void setAuthResult(int aint);
    void setPerson(String user_info);
}

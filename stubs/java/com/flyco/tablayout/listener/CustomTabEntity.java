// Stand-in for FlycoTabLayout's CustomTabEntity (com.flyco.tablayout.listener): the app only names
// the type (a list that is never filled), so it has no members here.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
}

/*
 * Empty placeholder type with no fields or methods of its own.
 */
package com.talvifen.equipment.bean;

public class PatrolRuleBean {
}

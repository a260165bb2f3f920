/*
 * Empty supertype of ConsumptionDetail and ConsumptionSum, so one list can hold both.
 */
package com.evvilio.network.response.data;

public class ConsumptionItem {
}

/*
 * Orders ReceivedMessageKey items by the natural ordering of their keys, for sorting received
 * messages.
 */
package com.igexin.sdk;

import java.util.Comparator;

import sdk.push.core.main.model.ReceivedMessageKey;

final class ItemComparator
  implements Comparator
{
  final SdkMainService service;

  ItemComparator(SdkMainService service)
  {
    this.service = service;
  }

  public final int compare(Object first, Object second)
  {
    ReceivedMessageKey firstMessage = (ReceivedMessageKey)first;
    ReceivedMessageKey secondMessage = (ReceivedMessageKey)second;
    // Two null keys compare equal through this reference check. A null key on only the first item
    // makes compareTo throw.
    if (firstMessage.getKey() != secondMessage.getKey())
      return firstMessage.getKey().compareTo(secondMessage.getKey());
    return 0;
  }
}

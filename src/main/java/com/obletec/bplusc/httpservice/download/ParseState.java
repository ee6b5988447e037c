/*
 * Lists the multipart parser's states in the order each part passes through them.
 */
package com.obletec.bplusc.httpservice.download;

enum ParseState {
  PARSE_BOUNDARY,
  PARSE_HEADS,
  PARSE_DATA;
}

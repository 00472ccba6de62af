/*
 * Writes one empty pippagerequest element with the batch id in its batch attribute;
 * checkPageDetails posts it to fetch page details.
 */
package com.alberia.coms.request;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

class PipPageRequest implements XmlWritable {
  private final String batchId;

  public PipPageRequest(String batchId) {
    this.batchId = batchId;
  }
  
  @Override
  public void writeTo(XmlSerializer rqTag) throws IOException {
    rqTag.startTag(null, "pippagerequest");
    rqTag.attribute("", "batch", batchId);
    rqTag.endTag(null, "pippagerequest");
  }
}

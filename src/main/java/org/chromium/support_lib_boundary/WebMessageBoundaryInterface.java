/*
 * A message a page posted to a web message listener, across the support-library boundary: its text.
 */
package org.chromium.support_lib_boundary;

public interface WebMessageBoundaryInterface {
    String getData();
}

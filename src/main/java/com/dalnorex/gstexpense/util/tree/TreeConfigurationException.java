/*
 * Unchecked exception for a tree given a bad shape, such as a duplicate node id or a node level
 * that skips a step.
 */
package com.dalnorex.gstexpense.util.tree;

public class TreeConfigurationException extends RuntimeException {

    public TreeConfigurationException(String message) {
        super(message);
    }
}

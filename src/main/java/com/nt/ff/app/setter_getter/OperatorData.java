/*
 * Pairs an operator name with an operator code. The one-argument constructor sets only the name,
 * so the code stays null until setOperatorCode is called.
 */
package com.nt.ff.app.setter_getter;

public class OperatorData {

    public OperatorData(){}
    public OperatorData(String operatorName){
        this.op_name = operatorName;
    }

    private String op_name;

    public String getOperatorCode() {
        return op_code;
    }

    private String op_code;

    public String getOperatorName() {
        return op_name;
    }

    public void setOperatorCode(String city_id) {
        this.op_code = city_id;
    }

    public void setOperatorName(String city_name) {
        this.op_name = city_name;
    }
}

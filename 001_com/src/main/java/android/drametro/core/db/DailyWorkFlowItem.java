/*
 * Holds one DAILY_WORK_FLOW_ITEM row as plain fields, filled from cursors and read for statement
 * binding by DailyWorkFlowItemDao. Unlike the text fields, workflow_start and workflow_end are
 * Long values kept in INTEGER columns. As with every field, null stands for SQL NULL.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "DAILY_WORK_FLOW_ITEM".
 */
public class DailyWorkFlowItem {

    /**
     * Null until inserted; DailyWorkFlowItemDao then sets it to the row id SQLite assigned, and it
     * is the key for later loads, updates and deletes.
     */
    private Long id;
    private String user_id;
    private String workflow_name;
    /**
     * A boxed Long, so a missing value stays null instead of becoming 0; the DAO binds it with
     * bindLong and reads it with getLong.
     */
    private Long workflow_start;
    private Long workflow_end;
    private String workflow_prompt;
    private String workflow_action;

    public DailyWorkFlowItem() {
    }

    public DailyWorkFlowItem(Long id) {
        this.id = id;
    }

    /**
     * The arguments follow the table's column order, which the DAO's readEntity uses to pass the
     * cursor columns in by position.
     */
    public DailyWorkFlowItem(Long id, String user_id, String workflow_name, Long workflow_start, Long workflow_end, String workflow_prompt, String workflow_action) {
        this.id = id;
        this.user_id = user_id;
        this.workflow_name = workflow_name;
        this.workflow_start = workflow_start;
        this.workflow_end = workflow_end;
        this.workflow_prompt = workflow_prompt;
        this.workflow_action = workflow_action;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getWorkflow_name() {
        return workflow_name;
    }

    public void setWorkflow_name(String workflow_name) {
        this.workflow_name = workflow_name;
    }

    public Long getWorkflow_start() {
        return workflow_start;
    }

    public void setWorkflow_start(Long workflow_start) {
        this.workflow_start = workflow_start;
    }

    public Long getWorkflow_end() {
        return workflow_end;
    }

    public void setWorkflow_end(Long workflow_end) {
        this.workflow_end = workflow_end;
    }

    public String getWorkflow_prompt() {
        return workflow_prompt;
    }

    public void setWorkflow_prompt(String workflow_prompt) {
        this.workflow_prompt = workflow_prompt;
    }

    public String getWorkflow_action() {
        return workflow_action;
    }

    public void setWorkflow_action(String workflow_action) {
        this.workflow_action = workflow_action;
    }

}
